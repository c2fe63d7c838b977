/*
 * Builds the app's home screen as one scrolling Compose list: a header card, a grade-level picker,
 * a score card, a section heading and five tiles that start the app's activities. HomeScreen reads
 * its data from MainViewModel state flows: totals, language, theme and grade level. Whenever one
 * of them emits, the screen recomposes with new text and colors. Interactions only call back into
 * the view model (setGradeLevel, navigateTo, startMemoryGame, startPracticeSession), and the
 * screen keeps no state of its own. CategoryTile3D, StatMetric and StatDivider are the shared
 * pieces that the tiles and the score row are built from, and they take their colors from the same
 * AppThemeConfig.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.GradeLevel
import com.example.data.model.MathMode
import com.example.data.model.OperationFilter
import com.example.ui.theme.AppThemeConfig
import com.example.ui.viewmodel.MainViewModel
import com.example.util.Strings

@Composable
fun HomeScreen(viewModel: MainViewModel, modifier: Modifier = Modifier) {
    // collectAsState is called without an initial value, so each of these properties must be a
    // StateFlow. Reading one through the delegate subscribes this composable, so a new total,
    // language, theme or grade re-runs HomeScreen.
    val totalAttempted by viewModel.totalAttempted.collectAsState()
    val totalCorrect by viewModel.totalCorrect.collectAsState()
    val totalSessions by viewModel.totalSessions.collectAsState()
    val language by viewModel.currentLanguage.collectAsState()
    val theme by viewModel.themeConfig.collectAsState()
    val gradeLevel by viewModel.selectedGradeLevel.collectAsState()

    // The four theme colors are copied into locals so every card below uses the same palette. The
    // icon badge and the selected chip invert them: textColor becomes the fill and cardBg the
    // foreground.
    val textColor = theme.primaryTextColor
    val secondaryText = theme.secondaryTextColor
    val cardBg = theme.cardColor
    val cardBorder = theme.cardBorderColor

    // Accuracy calculation
    val accuracy = if (totalAttempted > 0) {
        ((totalCorrect.toDouble() / totalAttempted.toDouble()) * 100).toInt()
    } else {
        // Zero attempts give 0% here, so the division above only runs when totalAttempted is
        // above zero.
        0
    }

    // spacedBy(16.dp) puts 16dp between items but none before the first or after the last. The
    // leading and trailing Spacer items supply that padding instead. Each item block is its own
    // lazy entry, composed only when scrolled into view.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Welcome Header
        item {
            // This 12dp gap sits inside the first item, giving top space that spacedBy does not
            // add.
            Spacer(modifier = Modifier.height(12.dp))
            // shadow and border both use a 24dp rounded shape, so the card's outline and elevation
            // follow the same corners.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(elevation = 8.dp, shape = RoundedCornerShape(24.dp))
                    .border(
                        width = 1.dp,
                        color = cardBorder,
                        shape = RoundedCornerShape(24.dp)
                    ),
                color = cardBg
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A 48dp circle is filled with the primary text color, and the icon inside
                        // is tinted with the card color, so the badge reads as a reversed-out disc
                        // on the card.
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .shadow(4.dp, CircleShape)
                                .clip(CircleShape)
                                .background(textColor),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Calculate,
                                contentDescription = "App Icon",
                                modifier = Modifier.size(28.dp),
                                tint = cardBg
                            )
                        }
                        Spacer(modifier = Modifier.width(14.dp))
                        Column {
                            // This label is a literal rather than a Strings key, so it stays the
                            // same in every language.
                            Text(
                                text = "DEMOAPP - 26",
                                color = secondaryText,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 2.sp,
                                style = MaterialTheme.typography.labelSmall
                            )
                            // Strings.get is called with the collected language on each
                            // recomposition, so switching language updates this title without any
                            // extra wiring.
                            Text(
                                text = Strings.get("app_title", language),
                                color = textColor,
                                fontWeight = FontWeight.ExtraBold,
                                style = MaterialTheme.typography.titleLarge
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = Strings.get("app_subtitle", language),
                        color = secondaryText,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

        // Grade Level Selector
        item {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(elevation = 4.dp, shape = RoundedCornerShape(16.dp))
                    .border(1.dp, cardBorder, RoundedCornerShape(16.dp)),
                color = cardBg
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.School,
                            contentDescription = "Grade level",
                            modifier = Modifier.size(20.dp),
                            tint = textColor
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = Strings.get("grade_level_title", language),
                            color = textColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // The chips share one plain Row with 6dp gaps, with no scrolling or wrapping.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // One chip is drawn per GradeLevel constant, in declaration order.
                        // isSelected compares each constant with the collected gradeLevel, so only
                        // the chip equal to the current selection is highlighted.
                        GradeLevel.values().forEach { grade ->
                            val isSelected = grade == gradeLevel
                            // The when has no else branch, so it must cover every GradeLevel
                            // constant. Adding a constant stops compilation until it gets a label
                            // here. These labels are literals and are not translated through
                            // Strings.
                            val label = when (grade) {
                                GradeLevel.GRADE_1_2 -> "Kl. 1-2"
                                GradeLevel.GRADE_3 -> "Kl. 3"
                                GradeLevel.GRADE_4 -> "Kl. 4"
                                GradeLevel.GRADE_5_PLUS -> "Kl. 5+"
                            }
                            // onClick only asks the view model to change the grade. The highlight
                            // moves once selectedGradeLevel emits the new value and this Row
                            // recomposes. The selected chip swaps colors with the unselected ones:
                            // textColor fill with cardBg text, against cardBg fill with textColor
                            // text.
                            FilterChip(
                                selected = isSelected,
                                onClick = { viewModel.setGradeLevel(grade) },
                                label = {
                                    Text(
                                        text = label,
                                        fontSize = 12.sp,
                                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                    )
                                },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = textColor,
                                    selectedLabelColor = cardBg,
                                    containerColor = cardBg,
                                    labelColor = textColor
                                )
                            )
                        }
                    }
                }
            }
        }

        // Scorecard metrics
        item {
            // The score card uses the same shadow-and-border pattern as the grade card, with a 6dp
            // elevation.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(6.dp, RoundedCornerShape(16.dp))
                    .border(1.dp, cardBorder, RoundedCornerShape(16.dp)),
                color = cardBg
            ) {
                // SpaceAround spreads the three metrics and two dividers evenly across the card,
                // giving equal space around each child.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The counts are shown raw with toString, with no grouping or formatting.
                    StatMetric(Strings.get("solved", language), totalAttempted.toString(), theme)
                    StatDivider(cardBorder)
                    StatMetric(Strings.get("correct", language), totalCorrect.toString(), theme)
                    StatDivider(cardBorder)
                    // accuracy is truncated by toInt rather than rounded. For example, 7 correct
                    // out of 9 gives 77.77…, which shows as 77%.
                    StatMetric(Strings.get("accuracy", language), "$accuracy%", theme)
                }
            }
        }

        // Category 3D Selectors Title
        item {
            // The section heading reuses the learn_tables_title key in upper case, so it shows the
            // same words as the first tile's title.
            Text(
                text = Strings.get("learn_tables_title", language).uppercase(),
                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                color = secondaryText,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
        }

        // 1. Learn
        item {
            // Learn and Statistics only switch mode through navigateTo. The other three tiles call
            // a start method that begins a session or game.
            CategoryTile3D(
                title = Strings.get("learn_tables_title", language),
                subtitle = Strings.get("learn_tables_sub", language),
                icon = Icons.Default.GridOn,
                testTag = "learn_tables_tile",
                themeConfig = theme,
                onClick = { viewModel.navigateTo(MathMode.LEARN_TABLES) }
            )
        }

        // 2. Memory
        item {
            // startMemoryGame is always called with the fixed argument 8 from this tile.
            CategoryTile3D(
                title = Strings.get("memory_game_title", language),
                subtitle = Strings.get("memory_game_sub", language),
                icon = Icons.Default.Extension,
                testTag = "memory_game_tile",
                themeConfig = theme,
                onClick = { viewModel.startMemoryGame(8) }
            )
        }

        // 3. Practice
        item {
            // Practice is fixed to multiplication without gaps. The fill-gap tile below uses mixed
            // operations with isFillEquation set.
            CategoryTile3D(
                title = Strings.get("practice_skills_title", language),
                subtitle = Strings.get("practice_skills_sub", language),
                icon = Icons.Default.School,
                testTag = "practice_skills_tile",
                themeConfig = theme,
                onClick = { viewModel.startPracticeSession(OperationFilter.MULTIPLICATION, isFillEquation = false) }
            )
        }

        // 4. Fill Gap
        item {
            // This tile differs from the practice tile above only in its filter and isFillEquation
            // flag; both go through startPracticeSession.
            CategoryTile3D(
                title = Strings.get("fill_equation_title", language),
                subtitle = Strings.get("fill_equation_sub", language),
                icon = Icons.Default.QuestionMark,
                testTag = "fill_equation_tile",
                themeConfig = theme,
                onClick = { viewModel.startPracticeSession(OperationFilter.MIXED, isFillEquation = true) }
            )
        }

        // 5. Statistics
        item {
            // The stats tile shares the Learn tile's path: a plain navigateTo with a MathMode
            // value.
            CategoryTile3D(
                title = Strings.get("stats_title", language),
                subtitle = Strings.get("stats_sub", language),
                icon = Icons.Default.CheckCircle,
                testTag = "stats_tile",
                themeConfig = theme,
                onClick = { viewModel.navigateTo(MathMode.STATS) }
            )
        }

        // This trailing spacer keeps the last tile from ending flush with the bottom of the list.
        item {
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Draws one full-width clickable card: an icon badge on the left, a title and subtitle in the
 * middle, and a forward arrow on the right. All colors come from the passed AppThemeConfig. The
 * card holds no state and only forwards taps to onClick, so the caller decides what a tap does.
 * testTag is put on the card so UI tests can find each tile by the tag HomeScreen gives it.
 */
@Composable
fun CategoryTile3D(
    title: String,
    subtitle: String,
    icon: ImageVector,
    testTag: String,
    themeConfig: AppThemeConfig,
    onClick: () -> Unit
) {
    val cardBg = themeConfig.cardColor
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val border = themeConfig.cardBorderColor

    // Every child shares the 18dp corner radius, so shadow, border and Surface background line up.
    // clickable sits on the whole card, so a tap anywhere on it, including the text, calls
    // onClick.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(elevation = 6.dp, shape = RoundedCornerShape(18.dp))
            .border(1.dp, border, RoundedCornerShape(18.dp))
            .clickable { onClick() }
            .testTag(testTag),
        shape = RoundedCornerShape(18.dp),
        color = cardBg
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Inner 3D icon tray
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .shadow(3.dp, RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp))
                    .background(textColor),
                contentAlignment = Alignment.Center
            ) {
                // The icon uses the tile title as its content description, so accessibility
                // services read the same words as the visible title.
                Icon(
                    imageVector = icon,
                    contentDescription = title,
                    modifier = Modifier.size(24.dp),
                    tint = cardBg
                )
            }

            // The text column after this spacer takes weight(1f), filling the remaining width and
            // pushing the arrow icon to the right edge whatever the title length.
            Spacer(modifier = Modifier.width(16.dp))

            // Text Tiles
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = textColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    color = secondaryText,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Chevron
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = "Open",
                modifier = Modifier.size(20.dp),
                tint = textColor
            )
        }
    }
}

/**
 * Stacks a value above its caption, centered horizontally. The value is larger and bold in the
 * primary color, and the caption is small in the secondary color.
 */
@Composable
fun StatMetric(title: String, value: String, themeConfig: AppThemeConfig) {
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = value,
            color = textColor,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            text = title,
            color = secondaryText,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Draws a 1dp-wide, 24dp-tall vertical line in the given color. HomeScreen places one between each
 * pair of metrics, using the card border color.
 */
@Composable
fun StatDivider(color: Color) {
    Box(
        modifier = Modifier
            .height(24.dp)
            .width(1.dp)
            .background(color)
    )
}
