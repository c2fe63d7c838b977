/*
 * Supplies the user-facing text for the app's screens in German, Turkish, English and French,
 * looked up by fixed string keys. All wording sits in one read-only nested map: the outer key
 * names a piece of interface text and the inner map picks its wording for one language. Screens
 * pass a key and the current language to get, which never throws and always returns a non-null
 * string, so a missing entry shows on screen as the raw key instead of failing. Nothing here
 * changes after initialization, so calls need no particular order.
 */
package com.example.util

/**
 * As a Kotlin object this is a single instance whose table is built once, on first access, under
 * the JVM's class-initialization lock. After that, every lookup reads the same unchanging data and
 * can come from any thread. To support another AppLanguage value, add its entry to each inner map
 * below; any key that lacks it falls back as described at get.
 */
object Strings {
    /**
     * The outer map goes from key to a per-language map, and the inner map goes from AppLanguage
     * to the displayed text. mapOf keeps the last pair when a key repeats, so a duplicate key
     * silently replaces the earlier entry; each new key must be unique. Keys match exactly and
     * case-sensitively. Every entry here supplies all four languages listed, and some entries use
     * the same text in all of them. The numbers inside texts, such as the grade table ranges 1-5,
     * 1-10, 1-20 and 1-50 or the medal goals of 10, 50 and 100 correct answers, are plain wording.
     * Nothing in this object checks them, so they must be kept in step by hand with whatever logic
     * awards or applies them. Emoji prefixes are part of the stored strings.
     */
    private val translations = mapOf(
        "app_title" to mapOf(
            AppLanguage.DE to "ErsenBox - Multi-Tabele 26",
            AppLanguage.TR to "ErsenBox - Multi-Tabele 26",
            AppLanguage.EN to "ErsenBox - Multi-Tabele 26",
            AppLanguage.FR to "ErsenBox - Multi-Tabele 26"
        ),
        "app_subtitle" to mapOf(
            AppLanguage.DE to "Einmaleins, Memory & Mathe-Übungen",
            AppLanguage.TR to "Çarpım Tablosu, Hafıza & Matematik Egzersizleri",
            AppLanguage.EN to "Times Tables, Memory & Math Exercises",
            AppLanguage.FR to "Tables de Multiplication, Mémoire & Exercices"
        ),
        "copyright_footer" to mapOf(
            AppLanguage.DE to "© 2026 ErsenBox — Max Beispiel",
            AppLanguage.TR to "© 2026 ErsenBox — Max Beispiel",
            AppLanguage.EN to "© 2026 ErsenBox — Max Beispiel",
            AppLanguage.FR to "© 2026 ErsenBox — Max Beispiel"
        ),
        "tab_tables" to mapOf(
            AppLanguage.DE to "Tabellen",
            AppLanguage.TR to "Tablolar",
            AppLanguage.EN to "Tables",
            AppLanguage.FR to "Tables"
        ),
        "tab_memory" to mapOf(
            AppLanguage.DE to "Memory",
            AppLanguage.TR to "Hafıza",
            AppLanguage.EN to "Memory",
            AppLanguage.FR to "Mémoire"
        ),
        "tab_practice" to mapOf(
            AppLanguage.DE to "Üben",
            AppLanguage.TR to "Pratik",
            AppLanguage.EN to "Practice",
            AppLanguage.FR to "Pratique"
        ),
        "tab_fill" to mapOf(
            AppLanguage.DE to "Ergänzen",
            AppLanguage.TR to "Tamamla",
            AppLanguage.EN to "Fill",
            AppLanguage.FR to "Compléter"
        ),
        "tab_stats" to mapOf(
            AppLanguage.DE to "Statistik",
            AppLanguage.TR to "İstatistik",
            AppLanguage.EN to "Stats",
            AppLanguage.FR to "Stats"
        ),
        "theme_customizer" to mapOf(
            AppLanguage.DE to "Design & Farben",
            AppLanguage.TR to "Tema ve Renk Seçimi",
            AppLanguage.EN to "Theme & Colors",
            AppLanguage.FR to "Thème et Couleurs"
        ),
        "dark_mode" to mapOf(
            AppLanguage.DE to "Dunkelmodus",
            AppLanguage.TR to "Karanlık Mod",
            AppLanguage.EN to "Dark Mode",
            AppLanguage.FR to "Mode Sombre"
        ),
        "light_mode" to mapOf(
            AppLanguage.DE to "Hellmodus",
            AppLanguage.TR to "Aydınlık Mod",
            AppLanguage.EN to "Light Mode",
            AppLanguage.FR to "Mode Clair"
        ),
        "preset_noble" to mapOf(
            AppLanguage.DE to "Edel-Grau (Default)",
            AppLanguage.TR to "Asil Gri (Varsayılan)",
            AppLanguage.EN to "Noble Grey (Default)",
            AppLanguage.FR to "Gris Noble (Défaut)"
        ),
        "preset_titanium" to mapOf(
            AppLanguage.DE to "Titan Dunkel",
            AppLanguage.TR to "Titanyum Koyu",
            AppLanguage.EN to "Titanium Dark",
            AppLanguage.FR to "Titane Sombre"
        ),
        "preset_silver" to mapOf(
            AppLanguage.DE to "Silber Hell",
            AppLanguage.TR to "Gümüş Aydınlık",
            AppLanguage.EN to "Silver Light",
            AppLanguage.FR to "Argent Clair"
        ),
        "preset_high_contrast" to mapOf(
            AppLanguage.DE to "Hoher Kontrast (Schwarz/Weiß)",
            AppLanguage.TR to "Yüksek Kontrast (Siyah/Beyaz)",
            AppLanguage.EN to "High Contrast (Black/White)",
            AppLanguage.FR to "Haut Contraste (Noir/Blanc)"
        ),
        "select_language" to mapOf(
            AppLanguage.DE to "Sprache Wählen",
            AppLanguage.TR to "Dil Seçin",
            AppLanguage.EN to "Select Language",
            AppLanguage.FR to "Choisir la Langue"
        ),
        "grade_level_title" to mapOf(
            AppLanguage.DE to "Klassenstufe / Schwierigkeit",
            AppLanguage.TR to "Sınıf Seviyesi / Zorluk",
            AppLanguage.EN to "Grade Level / Difficulty",
            AppLanguage.FR to "Niveau Scolaire / Difficulté"
        ),
        "grade_1_2" to mapOf(
            AppLanguage.DE to "Klasse 1 - 2 (Tabellen 1 - 5)",
            AppLanguage.TR to "1 - 2. Sınıf (1 - 5 Tabloları)",
            AppLanguage.EN to "Grade 1 - 2 (Tables 1 - 5)",
            AppLanguage.FR to "Classe 1 - 2 (Tables 1 - 5)"
        ),
        "grade_3" to mapOf(
            AppLanguage.DE to "Klasse 3 (Tabellen 1 - 10)",
            AppLanguage.TR to "3. Sınıf (1 - 10 Tabloları)",
            AppLanguage.EN to "Grade 3 (Tables 1 - 10)",
            AppLanguage.FR to "Classe 3 (Tables 1 - 10)"
        ),
        "grade_4" to mapOf(
            AppLanguage.DE to "Klasse 4 (Tabellen 1 - 20)",
            AppLanguage.TR to "4. Sınıf (1 - 20 Tabloları)",
            AppLanguage.EN to "Grade 4 (Tables 1 - 20)",
            AppLanguage.FR to "Classe 4 (Tables 1 - 20)"
        ),
        "grade_5_plus" to mapOf(
            AppLanguage.DE to "Klasse 5+ (Tabellen 1 - 50 Experte)",
            AppLanguage.TR to "5+ Sınıf (1 - 50 Uzman Tabloları)",
            AppLanguage.EN to "Grade 5+ (Tables 1 - 50 Expert)",
            AppLanguage.FR to "Classe 5+ (Tables 1 - 50 Expert)"
        ),
        "learn_tables_title" to mapOf(
            AppLanguage.DE to "1. Lernen & Tabellen (1 - 50)",
            AppLanguage.TR to "1. Öğren & Tablolar (1 - 50)",
            AppLanguage.EN to "1. Learn & Tables (1 - 50)",
            AppLanguage.FR to "1. Apprendre & Tables (1 - 50)"
        ),
        "learn_tables_sub" to mapOf(
            AppLanguage.DE to "Einmaleins von 1 bis 50 mit Ersenbox-26 entdecken",
            AppLanguage.TR to "1'den 50'ye Ersenbox-26 ile çarpım tablosunu keşfet",
            AppLanguage.EN to "Discover times tables 1 to 50 with Ersenbox-26",
            AppLanguage.FR to "Découvrez les tables de 1 à 50 avec Ersenbox-26"
        ),
        "memory_game_title" to mapOf(
            AppLanguage.DE to "2. Multiplikation Memory",
            AppLanguage.TR to "2. Çarpım Hafıza Oyunu",
            AppLanguage.EN to "2. Multiplication Memory",
            AppLanguage.FR to "2. Mémoire de Multiplication"
        ),
        "memory_game_sub" to mapOf(
            AppLanguage.DE to "Karten-Zuordnungsspiel mit Mathe-Aufgaben",
            AppLanguage.TR to "Matematik eşleştirme kart oyunu",
            AppLanguage.EN to "Matching card game with math problems",
            AppLanguage.FR to "Jeu de cartes d'association mathématique"
        ),
        "practice_skills_title" to mapOf(
            AppLanguage.DE to "3. Üben & Skills",
            AppLanguage.TR to "3. Alıştırma & Beceriler",
            AppLanguage.EN to "3. Practice & Skills",
            AppLanguage.FR to "3. Pratique & Compétences"
        ),
        "practice_skills_sub" to mapOf(
            AppLanguage.DE to "Multiplikation & Division mit Ziffernblock",
            AppLanguage.TR to "Sayı tuş takımı ile çarpma ve bölme",
            AppLanguage.EN to "Multiplication & division with keypad",
            AppLanguage.FR to "Multiplication et division avec clavier"
        ),
        "fill_equation_title" to mapOf(
            AppLanguage.DE to "4. Gleichung Ergänzen",
            AppLanguage.TR to "4. Denklemi Tamamla",
            AppLanguage.EN to "4. Fill the Equation",
            AppLanguage.FR to "4. Compléter l'Équation"
        ),
        "fill_equation_sub" to mapOf(
            AppLanguage.DE to "Fehlende Zahl finden (z.B. 4 × ? = 36)",
            AppLanguage.TR to "Eksik sayıyı bul (ör. 4 × ? = 36)",
            AppLanguage.EN to "Find missing number (e.g. 4 × ? = 36)",
            AppLanguage.FR to "Trouver le nombre manquant (ex. 4 × ? = 36)"
        ),
        "stats_title" to mapOf(
            AppLanguage.DE to "5. Statistik & Pokale",
            AppLanguage.TR to "5. İstatistik & Kupalar",
            AppLanguage.EN to "5. Statistics & Trophies",
            AppLanguage.FR to "5. Statistiques & Trophées"
        ),
        "stats_sub" to mapOf(
            AppLanguage.DE to "Tägliche/Wöchentliche Auswertung & Madaylen",
            AppLanguage.TR to "Günlük/Haftalık analiz & Madalyalar",
            AppLanguage.EN to "Daily/Weekly tracking & Medals",
            AppLanguage.FR to "Suivi quotidien/hebdomadaire & Médailles"
        ),
        "daily" to mapOf(AppLanguage.DE to "Täglich", AppLanguage.TR to "Günlük", AppLanguage.EN to "Daily", AppLanguage.FR to "Quotidien"),
        "weekly" to mapOf(AppLanguage.DE to "Wöchentlich", AppLanguage.TR to "Haftalık", AppLanguage.EN to "Weekly", AppLanguage.FR to "Hebdomadaire"),
        "monthly" to mapOf(AppLanguage.DE to "Monatlich", AppLanguage.TR to "Aylık", AppLanguage.EN to "Monthly", AppLanguage.FR to "Mensuel"),
        "solved" to mapOf(AppLanguage.DE to "Gelöst", AppLanguage.TR to "Çözülen", AppLanguage.EN to "Solved", AppLanguage.FR to "Résolu"),
        "correct" to mapOf(AppLanguage.DE to "Richtig", AppLanguage.TR to "Doğru", AppLanguage.EN to "Correct", AppLanguage.FR to "Correct"),
        "accuracy" to mapOf(AppLanguage.DE to "Genauigkeit", AppLanguage.TR to "Isabet Rate", AppLanguage.EN to "Accuracy", AppLanguage.FR to "Précision"),
        "trophies_and_medals" to mapOf(
            AppLanguage.DE to "Kupa & Madalyalar (Auszeichnungen)",
            AppLanguage.TR to "Kupa & Madalyalar (Başarılar)",
            AppLanguage.EN to "Trophies & Medals (Achievements)",
            AppLanguage.FR to "Trophées & Médailles (Succès)"
        ),
        "bronze_name" to mapOf(
            AppLanguage.DE to "🥉 Bronze-Medaille",
            AppLanguage.TR to "🥉 Bronz Madalya",
            AppLanguage.EN to "🥉 Bronze Medal",
            AppLanguage.FR to "🥉 Médaille de Bronze"
        ),
        "bronze_desc" to mapOf(
            AppLanguage.DE to "Mindestens 10 Fragen richtig beantworten",
            AppLanguage.TR to "En az 10 soruyu doğru cevapla",
            AppLanguage.EN to "Answer at least 10 questions correctly",
            AppLanguage.FR to "Répondre à au moins 10 questions correctement"
        ),
        "silver_name" to mapOf(
            AppLanguage.DE to "🥈 Silber-Medaille",
            AppLanguage.TR to "🥈 Gümüş Madalya",
            AppLanguage.EN to "🥈 Silver Medal",
            AppLanguage.FR to "🥈 Médaille d'Argent"
        ),
        "silver_desc" to mapOf(
            AppLanguage.DE to "Mindestens 50 Fragen richtig beantworten",
            AppLanguage.TR to "En az 50 soruyu doğru cevapla",
            AppLanguage.EN to "Answer at least 50 questions correctly",
            AppLanguage.FR to "Répondre à au moins 50 questions correctement"
        ),
        "gold_name" to mapOf(
            AppLanguage.DE to "🥇 Gold-Medaille",
            AppLanguage.TR to "🥇 Altın Madalya",
            AppLanguage.EN to "🥇 Gold Medal",
            AppLanguage.FR to "🥇 Médaille d'Or"
        ),
        "gold_desc" to mapOf(
            AppLanguage.DE to "Mindestens 100 Fragen richtig beantworten",
            AppLanguage.TR to "En az 100 soruyu doğru cevapla",
            AppLanguage.EN to "Answer at least 100 questions correctly",
            AppLanguage.FR to "Répondre à au moins 100 questions correctement"
        ),
        "master_name" to mapOf(
            AppLanguage.DE to "🏆 Einmaleins Meister-Pokal",
            AppLanguage.TR to "🏆 Çarpım Tablosu Usta Kupası",
            AppLanguage.EN to "🏆 Times Table Master Trophy",
            AppLanguage.FR to "🏆 Trophée de Maître"
        ),
        "master_desc" to mapOf(
            AppLanguage.DE to "5 Einmaleins-Tabellen gemeistert",
            AppLanguage.TR to "5 çarpım tablosunda ustalaş",
            AppLanguage.EN to "Master 5 times tables",
            AppLanguage.FR to "Maîtriser 5 tables"
        ),
        "legend_name" to mapOf(
            AppLanguage.DE to "👑 Ersenbox-26 Legenden Pokal",
            AppLanguage.TR to "👑 Ersenbox-26 Efsane Kupası",
            AppLanguage.EN to "👑 Ersenbox-26 Legend Cup",
            AppLanguage.FR to "👑 Coupe Légende Ersenbox-26"
        ),
        "legend_desc" to mapOf(
            AppLanguage.DE to "260 Fragen mit über 90% Genauigkeit gelöst",
            AppLanguage.TR to "260 soruyu %90 üzeri başarıyla çöz",
            AppLanguage.EN to "Solve 260 questions with >90% accuracy",
            AppLanguage.FR to "Résoudre 260 questions avec >90% de précision"
        ),
        "table_word" to mapOf(AppLanguage.DE to "Tabelle", AppLanguage.TR to "Tablo", AppLanguage.EN to "Table", AppLanguage.FR to "Table"),
        "practice_table_btn" to mapOf(
            AppLanguage.DE to "Tabelle Üben",
            AppLanguage.TR to "Tabloyu Pratik Et",
            AppLanguage.EN to "Practice Table",
            AppLanguage.FR to "Pratiquer la Table"
        ),
        "retry" to mapOf(AppLanguage.DE to "Wiederholen", AppLanguage.TR to "Tekrar Et", AppLanguage.EN to "Retry", AppLanguage.FR to "Réessayer"),
        "main_menu" to mapOf(AppLanguage.DE to "Hauptmenü", AppLanguage.TR to "Ana Menü", AppLanguage.EN to "Main Menu", AppLanguage.FR to "Menu Principal"),
        "close" to mapOf(AppLanguage.DE to "Schließen", AppLanguage.TR to "Kapat", AppLanguage.EN to "Close", AppLanguage.FR to "Fermer"),
        "check_answers_title" to mapOf(
            AppLanguage.DE to "Antworten Prüfen",
            AppLanguage.TR to "Cevapları Kontrol Et",
            AppLanguage.EN to "Check Answers",
            AppLanguage.FR to "Vérifier les Réponses"
        ),
        "wrong_word" to mapOf(AppLanguage.DE to "Falsch", AppLanguage.TR to "Yanlış", AppLanguage.EN to "Wrong", AppLanguage.FR to "Faux"),
        "pairs_word" to mapOf(AppLanguage.DE to "Paare", AppLanguage.TR to "Çiftler", AppLanguage.EN to "Pairs", AppLanguage.FR to "Paires"),
        "moves_word" to mapOf(AppLanguage.DE to "Züge", AppLanguage.TR to "Hamle", AppLanguage.EN to "Moves", AppLanguage.FR to "Coups"),
        "great_job" to mapOf(AppLanguage.DE to "Super gemacht!", AppLanguage.TR to "Harika İş!", AppLanguage.EN to "Great Job!", AppLanguage.FR to "Bravo !"),
        "play_again" to mapOf(AppLanguage.DE to "Nochmal Spielen", AppLanguage.TR to "Tekrar Oyna", AppLanguage.EN to "Play Again", AppLanguage.FR to "Rejouer"),
        "mastered_tables" to mapOf(
            AppLanguage.DE to "Gemeisterte Tabellen",
            AppLanguage.TR to "Ustalaşılan Tablolar",
            AppLanguage.EN to "Mastered Tables",
            AppLanguage.FR to "Tables Maîtrisées"
        ),
        "history_title" to mapOf(
            AppLanguage.DE to "Sitzungsverlauf",
            AppLanguage.TR to "Oturum Geçmişi",
            AppLanguage.EN to "Session History",
            AppLanguage.FR to "Historique des Sessions"
        )
    )

    // Falls back to the German text, then to the key itself
    fun get(key: String, lang: AppLanguage): String {
        // Each ?: step runs only when the step before it gave null. The first null comes from an
        // unknown key or from a known key without that language, and the second from a key with no
        // German entry either. Example: get("tab_fill", AppLanguage.FR) finds "tab_fill", then FR,
        // and returns "Compléter". get("no_such_key", AppLanguage.EN) gets null from the outer map
        // twice and returns "no_such_key" unchanged. A key that exists but lacks the requested
        // language returns its German text, so the result stays readable even when an entry is
        // incomplete. The outer map is read up to twice, which costs two hash lookups and has no
        // side effects.
        return translations[key]?.get(lang) ?: translations[key]?.get(AppLanguage.DE) ?: key
    }
}
