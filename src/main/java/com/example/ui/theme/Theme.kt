package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not listed here keep the Material 3 dark defaults from darkColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = SilverGrey, // Contrast-rich silver grey action
    onPrimary = CharcoalDark,
    primaryContainer = SlateDark, // Dark slate container
    onPrimaryContainer = SoftGreyBg,
    secondary = SilverGrey,
    onSecondary = CharcoalDark,
    background = CharcoalDark, // Deep charcoal grey background
    onBackground = SoftGreyBg,
    surface = CharcoalSurface, // Charcoal grey cards
    onSurface = SoftGreyBg,
    surfaceVariant = SlateDark, // Dark grey action space
    onSurfaceVariant = LightGreySurface,
    outline = GreyBorder, // Slate grey border
    outlineVariant = SlateMedium
)

/**
 * Roles not listed here keep the Material 3 light defaults, so each scheme needs its own
 * overrides.
 */
private val LightColorScheme = lightColorScheme(
    primary = PrimarySlate, // Impactful slate deep grey color
    onPrimary = PureWhite,
    primaryContainer = PrimaryContainerGrey,
    onPrimaryContainer = PrimarySlate,
    secondary = SecondaryGrey, // Soft clean grey
    onSecondary = PureWhite,
    background = SoftGreyBg, // Glossy light grey background
    onBackground = CharcoalDark,
    surface = PureWhite, // Pure paper white
    onSurface = CharcoalDark,
    surfaceVariant = LightGreySurface, // Subtle crisp grey
    onSurfaceVariant = PrimarySlate,
    outline = CardBorderGrey, // Delicate clean grey
    outlineVariant = LightGreySurface
)

/**
 * darkTheme follows the system setting unless a caller passes a value. Only these two fixed
 * schemes are ever applied.
 */
@Composable
fun ErsenboxTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) {
        DarkColorScheme
    } else {
        LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
