/*
 * Lists the presets AppThemeConfig switches on to choose its default palettes.
 */
package com.example.ui.theme

enum class AppPresetTheme {
    NOBLE_GREY,
    TITANIUM_DARK,
    SILVER_LIGHT,
    HIGH_CONTRAST
}
