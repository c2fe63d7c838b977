package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Ersenbox theme palette
val CharcoalDark = Color(0xFF141619) // Deep charcoal/grey
/**
 * Hex literals are ARGB, so the leading FF makes every colour in this palette fully opaque.
 */
val CharcoalSurface = Color(0xFF1E2125)
val SlateDark = Color(0xFF2B2F36)
val SlateMedium = Color(0xFF424853) // deep border slate
val GreyBorder = Color(0xFF6B7483)
/**
 * SilverGrey is both primary and secondary in the dark scheme, so changing it recolours both.
 */
val SilverGrey = Color(0xFF9FA7B5)
val LightGreySurface = Color(0xFFF0F2F5)
val SoftGreyBg = Color(0xFFF7F8FA) // light glossy paper background for day theme

val PureWhite = Color(0xFFFFFFFF)
val PrimarySlate = Color(0xFF2C323D) // deep grey/slate identity color
val PrimarySlateLight = Color(0xFF4A5262)
val SecondaryGrey = Color(0xFF646E7E) // soft slate/grey
val PrimaryContainerGrey = Color(0xFFE6E9EE) // soft glossy grey container
val SurfaceVariantGrey = Color(0xFFEEEEF2) // soft surface grey
val CardBorderGrey = Color(0xFFD0D5DD) // semi-clean grey

// Feedback colors for correct/wrong answer indication
val CorrectDark = Color(0xFF2E353D)
val WrongDark = Color(0xFF616975)
