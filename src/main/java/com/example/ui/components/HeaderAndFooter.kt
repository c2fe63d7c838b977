/*
 * Draws the app's top header bar, its footer, and two modal dialogs, one for choosing a language
 * and one for theming, with Jetpack Compose. Each composable takes its colors from an
 * AppThemeConfig and its localized text from Strings.get for the given AppLanguage. None of them
 * changes settings itself. User actions are passed to the caller through lambdas, and the caller
 * must feed the updated config or language back in before the screen shows the change. The
 * header's buttons only fire callbacks such as onOpenThemeDialog, so the caller decides when to
 * show LanguageSelectionDialog or CustomThemeDialog. Only CustomThemeDialog keeps local state: the
 * three HEX text fields and whether they are shown.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AppPresetTheme
import com.example.ui.theme.AppThemeConfig
import com.example.util.AppLanguage
import com.example.util.Strings

/**
 * App Header Bar: Displays Title, Subtitle, and Theme/Language toggler.
 */
@Composable
fun AppHeaderBar(
    themeConfig: AppThemeConfig,
    currentLang: AppLanguage,
    onToggleDarkMode: () -> Unit,
    onOpenThemeDialog: () -> Unit,
    onOpenLangDialog: () -> Unit
) {
    // Styling of the top header bar based on active config
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    // The shadow uses the same bottom-only rounded shape as the border below, so the shadow and
    // the outline follow the same curved bottom edge and square top edge.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            // Drop shadow casting from header onto background
            .shadow(elevation = 6.dp, shape = RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp)),
        color = cardBg,
        tonalElevation = 4.dp
    ) {
            // The border comes before the padding in this chain, so it is drawn at the outer edge
            // and the 16/12 dp padding insets only the content inside it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    // Border in the active card border color
                    .border(1.dp, borderCol, RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // SpaceBetween pushes the title column to the start and the icon row to the end,
                // whatever width the text takes.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        // The title is a fixed literal and stays the same for every currentLang,
                        // unlike the subtitle below, which is looked up per language.
                        Text(
                            text = "Multiplikation Tabele -26",
                            color = textColor,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.Bold,
                                fontSize = 18.sp
                            )
                        )
                        // The subtitle is resolved by the key "app_subtitle" for currentLang, so
                        // it changes as soon as the caller passes a new language.
                        Text(
                            text = Strings.get("app_subtitle", currentLang),
                            color = secondaryText,
                            style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp)
                        )
                    }

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Theme dark/light toggle action
                        IconButton(onClick = onToggleDarkMode) {
                            // The icon shows the mode a tap would switch to. When isDarkMode is
                            // true it shows LightMode, otherwise DarkMode. The click only reports
                            // through onToggleDarkMode, and the icon flips once the caller passes
                            // a config with the new flag.
                            Icon(
                                imageVector = if (themeConfig.isDarkMode) Icons.Default.LightMode else Icons.Default.DarkMode,
                                contentDescription = "Toggle Dark/Light Mode",
                                tint = textColor
                            )
                        }

                        // Theme Customizer action
                        IconButton(onClick = onOpenThemeDialog) {
                            Icon(
                                imageVector = Icons.Default.ColorLens,
                                contentDescription = "Theme Customizer",
                                tint = textColor
                            )
                        }

                        // Language chooser action
                        IconButton(onClick = onOpenLangDialog) {
                            // The language button puts the current language's flag text and a 16
                            // dp globe icon side by side. The flag comes from currentLang, so it
                            // updates with the language.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = currentLang.flag,
                                    fontSize = 16.sp
                                )
                                Spacer(modifier = Modifier.width(2.dp))
                                Icon(
                                    imageVector = Icons.Default.Language,
                                    contentDescription = "Language Selector",
                                    modifier = Modifier.size(16.dp),
                                    tint = textColor
                                )
                            }
                        }
                    }
                }
            }
        }
}

/**
 * Copyright and App Footer Bar
 */
@Composable
fun AppFooterBar(themeConfig: AppThemeConfig, currentLang: AppLanguage) {
    val secondaryText = themeConfig.secondaryTextColor
    // Fills the width and centers its single line of text, so the footer stays centered on any
    // screen width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = Strings.get("copyright_footer", currentLang),
            color = secondaryText,
            style = MaterialTheme.typography.labelSmall.copy(
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp
            ),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Modal Custom Language Selection Dialog.
 */
@Composable
fun LanguageSelectionDialog(
    currentLang: AppLanguage,
    onSelectLanguage: (AppLanguage) -> Unit,
    onDismiss: () -> Unit,
    themeConfig: AppThemeConfig
) {
    val cardBg = themeConfig.cardColor
    val textColor = themeConfig.primaryTextColor

    // Dismissing by tapping outside or pressing back calls onDismiss. Picking a language calls
    // only onSelectLanguage, so whether the dialog then closes is up to the caller.
    AlertDialog(
        containerColor = cardBg,
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = Strings.get("select_language", currentLang),
                color = textColor,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                // One row is built for each AppLanguage entry, in declaration order. Tapping the
                // row and tapping its radio button call the same callback with the same value.
                AppLanguage.values().forEach { lang ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelectLanguage(lang) }
                            .padding(horizontal = 8.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The selection is computed by equality with currentLang, so the mark
                        // moves only after the caller recomposes with the newly chosen language.
                        RadioButton(
                            selected = (lang == currentLang),
                            onClick = { onSelectLanguage(lang) },
                            colors = RadioButtonDefaults.colors(selectedColor = textColor)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Shows the flag and display name separated by a space, and bolds the
                        // current language as a second cue next to the radio.
                        Text(
                            text = "${lang.flag} ${lang.displayName}",
                            color = textColor,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = if (lang == currentLang) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // This is the dialog's only button, and it just dismisses. The choice has already
                // been reported when a row was tapped.
                Text(text = Strings.get("close", currentLang), color = textColor)
            }
        }
    )
}

/**
 * Custom Theme Customizer Modal (Colors & HEX overrides).
 */
@Composable
fun CustomThemeDialog(
    themeConfig: AppThemeConfig,
    currentLang: AppLanguage,
    onSelectPreset: (AppPresetTheme) -> Unit,
    onApplyCustomColors: (String?, String?, String?, String?) -> Unit,
    onResetCustom: () -> Unit,
    onDismiss: () -> Unit
) {
    val cardBg = themeConfig.cardColor
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor

    // HEX inputs state
    var showCustomInput by remember { mutableStateOf(false) }
    // Each field starts from the config's custom HEX, or an empty string when that is null.
    // Because remember has no key, the value is seeded only once while the dialog stays in
    // composition, and later config changes do not overwrite what the user typed.
    var bgInput by remember { mutableStateOf(themeConfig.customBgColorHex ?: "") }
    var cardInput by remember { mutableStateOf(themeConfig.customCardColorHex ?: "") }
    var textInput by remember { mutableStateOf(themeConfig.customTextColorHex ?: "") }

    AlertDialog(
        containerColor = cardBg,
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = Strings.get("theme_customizer", currentLang),
                color = textColor,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                // Section 1: System Preset Themes
                Text(
                    text = "Presets (Zon/Ton Presetleri)",
                    color = secondaryText,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.height(8.dp))

                // The when is used as an expression over the enum, so it must cover every
                // AppPresetTheme constant. Adding a constant stops compilation until it is given a
                // name here.
                AppPresetTheme.values().forEach { preset ->
                    val presetName = when (preset) {
                        AppPresetTheme.NOBLE_GREY -> Strings.get("preset_noble", currentLang)
                        AppPresetTheme.TITANIUM_DARK -> Strings.get("preset_titanium", currentLang)
                        AppPresetTheme.SILVER_LIGHT -> Strings.get("preset_silver", currentLang)
                        AppPresetTheme.HIGH_CONTRAST -> Strings.get("preset_high_contrast", currentLang)
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelectPreset(preset) }
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // A preset counts as selected only if it matches the config's preset and
                        // no custom background HEX is set. With customBgColorHex non-null, no
                        // radio is marked, even for the matching preset.
                        RadioButton(
                            selected = (themeConfig.preset == preset && themeConfig.customBgColorHex == null),
                            onClick = { onSelectPreset(preset) },
                            colors = RadioButtonDefaults.colors(selectedColor = textColor)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = presetName,
                            color = textColor,
                            fontSize = 14.sp
                        )
                    }
                }

                // This spacer separates the preset list from the custom color section.
                Spacer(modifier = Modifier.height(12.dp))

                // Section 2: Custom HEX colors
                TextButton(onClick = { showCustomInput = !showCustomInput }) {
                    // The label flips with showCustomInput, so the same button both reveals and
                    // hides the fields.
                    Text(
                        text = if (showCustomInput) "Custom HEX Gizle" else "Özel HEX Renk Kodu Gir (Custom Colors)",
                        color = textColor,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Hiding the section only animates it out. The three input values live in the
                // remembered state above, so they survive being collapsed and shown again.
                AnimatedVisibility(visible = showCustomInput) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Each field stores the raw text as typed. No format check happens here,
                        // and whatever is entered is what Apply passes on.
                        OutlinedTextField(
                            value = bgInput,
                            onValueChange = { bgInput = it },
                            label = { Text("Background HEX (Arka Plan)", fontSize = 11.sp) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(modifier = Modifier.height(6.dp))

                        OutlinedTextField(
                            value = cardInput,
                            onValueChange = { cardInput = it },
                            label = { Text("Card Surface HEX (Kart Rengi)", fontSize = 11.sp) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(modifier = Modifier.height(6.dp))

                        OutlinedTextField(
                            value = textInput,
                            onValueChange = { textInput = it },
                            label = { Text("Primary Text HEX (Ana Metin)", fontSize = 11.sp) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // A blank field, whether empty or only whitespace, becomes null. Any
                            // other text is passed untrimmed: " abc" stays " abc". The fourth
                            // argument is always null because the dialog has only three inputs.
                            // The button swaps the palette, using textColor as its fill and cardBg
                            // for its label.
                            Button(
                                onClick = {
                                    onApplyCustomColors(
                                        if (bgInput.isBlank()) null else bgInput,
                                        if (cardInput.isBlank()) null else cardInput,
                                        if (textInput.isBlank()) null else textInput,
                                        null
                                    )
                                },
                                colors = ButtonDefaults.buttonColors(containerColor = textColor)
                            ) {
                                Text(text = "Uygula (Apply)", color = cardBg)
                            }
                            // The local fields are cleared before onResetCustom runs. Since
                            // remember has no key, they would otherwise keep showing the old text
                            // after the config's custom values are reset.
                            TextButton(onClick = {
                                bgInput = ""
                                cardInput = ""
                                textInput = ""
                                onResetCustom()
                            }) {
                                Text(text = "Sıfırla", color = secondaryText)
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // The close button only dismisses. Preset picks and Apply have already been
                // reported through their own callbacks.
                Text(text = Strings.get("close", currentLang), color = textColor)
            }
        }
    )
}
