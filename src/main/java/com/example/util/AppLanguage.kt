/*
 * Fixed set of four languages, each with an uppercase code, native display name and flag emoji.
 */
package com.example.util

enum class AppLanguage(val code: String, val displayName: String, val flag: String) {
    DE("DE", "Deutsch", "🇩🇪"),
    TR("TR", "Türkçe", "🇹🇷"),
    EN("EN", "English", "🇬🇧"),
    FR("FR", "Français", "🇫🇷")
}
