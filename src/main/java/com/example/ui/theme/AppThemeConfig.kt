/*
 * Resolves the app's colors from a dark-mode flag, a preset and optional hex overrides. Each color
 * is a getter with no backing field, so it is recomputed on every read from the current
 * properties. As a data class, a variant is made with copy(). Background, card, primary text and
 * accent try their override first and fall back to the preset palette when it is null or fails to
 * parse. Border and secondary text take no override and change only with dark mode.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

data class AppThemeConfig(
    val isDarkMode: Boolean = true,
    val preset: AppPresetTheme = AppPresetTheme.NOBLE_GREY,
    val customBgColorHex: String? = null,
    val customCardColorHex: String? = null,
    val customTextColorHex: String? = null,
    val customAccentColorHex: String? = null
) {
    // -----------------------------------------------------------------
    // Palette definitions per preset
    // -----------------------------------------------------------------

    val backgroundColor: Color
        get() {
            // The inner return leaves the getter with the parsed color. A null or unparseable hex
            // gives null, which skips that return and falls through to the preset.
            customBgColorHex?.let { parseHexColor(it) }?.let { return it }
            return when (preset) {
                AppPresetTheme.NOBLE_GREY -> if (isDarkMode) Color(0xFF14171A) else Color(0xFFF4F6F8)
                AppPresetTheme.TITANIUM_DARK -> if (isDarkMode) Color(0xFF0F1115) else Color(0xFFE8ECEF)
                AppPresetTheme.SILVER_LIGHT -> if (isDarkMode) Color(0xFF22262B) else Color(0xFFFAFAFA)
                AppPresetTheme.HIGH_CONTRAST -> if (isDarkMode) Color(0xFF000000) else Color(0xFFFFFFFF)
            }
        }

    val cardColor: Color
        get() {
            customCardColorHex?.let { parseHexColor(it) }?.let { return it }
            return when (preset) {
                AppPresetTheme.NOBLE_GREY -> if (isDarkMode) Color(0xFF22262B) else Color(0xFFFFFFFF)
                AppPresetTheme.TITANIUM_DARK -> if (isDarkMode) Color(0xFF1B1F24) else Color(0xFFF0F2F5)
                AppPresetTheme.SILVER_LIGHT -> if (isDarkMode) Color(0xFF2D3239) else Color(0xFFFFFFFF)
                AppPresetTheme.HIGH_CONTRAST -> if (isDarkMode) Color(0xFF181818) else Color(0xFFF0F0F0)
            }
        }

    /**
     * This when has only an else branch, so every preset gets the same two colors.
     */
    val cardBorderColor: Color
        get() {
            return when (preset) {
                else -> if (isDarkMode) Color(0xFF3A4048) else Color(0xFFD1D5DB)
            }
        }

    val primaryTextColor: Color
        get() {
            customTextColorHex?.let { parseHexColor(it) }?.let { return it }
            return when (preset) {
                // Only HIGH_CONTRAST has its own text colors; every other preset shares the else
                // pair.
                AppPresetTheme.HIGH_CONTRAST -> if (isDarkMode) Color(0xFFFFFFFF) else Color(0xFF000000)
                else -> if (isDarkMode) Color(0xFFF9FAFB) else Color(0xFF111827)
            }
        }

    val secondaryTextColor: Color
        get() {
            return when (preset) {
                else -> if (isDarkMode) Color(0xFF9CA3AF) else Color(0xFF4B5563)
            }
        }

    val accentColor: Color
        get() {
            customAccentColorHex?.let { parseHexColor(it) }?.let { return it }
            return when (preset) {
                else -> if (isDarkMode) Color(0xFFE5E7EB) else Color(0xFF374151)
            }
        }

    // Helper method to parse "#RRGGBB", "RRGGBB" or ARGB hex to a Compose Color; null if invalid
    private fun parseHexColor(hex: String): Color? {
        // Any failure, such as non-hex characters making toLong throw NumberFormatException,
        // becomes null so callers fall back to the preset.
        return try {
            val cleanedHex = hex.removePrefix("#")
            // A six-digit hex gets an opaque FF alpha, so "1A2B3C" becomes 0xFF1A2B3C. Eight
            // digits are read as ARGB; any other length is invalid.
            val colorInt = when (cleanedHex.length) {
                // The value is parsed as a Long because an FF alpha puts it above Int.MAX_VALUE.
                // toInt keeps the low 32 bits, which Color(Int) reads as ARGB.
                6 -> "FF$cleanedHex".toLong(16)
                8 -> cleanedHex.toLong(16)
                else -> return null
            }
            Color(colorInt.toInt())
        } catch (e: Exception) {
            null
        }
    }
}
