/*
 * Shows a multiplication-table browser with three stacked parts: a row of five range tabs, a row
 * of the tables in the chosen range, and a card listing the chosen table times 1 to 10 above a
 * practice button. All displayed state comes from MainViewModel flows collected as Compose state,
 * so each emission recomposes the screen. Clicks only call view-model setters, and the highlight
 * moves once the matching flow emits the new value. Colors come from the collected theme config,
 * and a selected item swaps its text and card colors. Visible labels go through Strings.get with
 * the current language, apart from a few fixed strings.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.OperationFilter
import com.example.ui.viewmodel.MainViewModel
import com.example.util.Strings

/**
 * Stateless apart from what it collects from the view model; the caller's modifier is applied
 * first on the root column, before fillMaxSize and the horizontal padding.
 */
@Composable
fun LearnTablesScreen(
    viewModel: MainViewModel,
    modifier: Modifier = Modifier
) {
    // selectedRange picks which tables the second row offers, while selectedTable drives the
    // detail card and the practice button independently, so the selected table can lie outside the
    // shown range.
    val selectedRange by viewModel.selectedTableRange.collectAsState()
    val selectedTable by viewModel.selectedTableNumber.collectAsState()
    val progressList by viewModel.tableProgressList.collectAsState()
    // currentLang is passed to every Strings.get call, so changing the language recomposes all
    // localized labels.
    val currentLang by viewModel.currentLanguage.collectAsState()
    val themeConfig by viewModel.themeConfig.collectAsState()

    // Theme colors are read once per recomposition; a new themeConfig emission recolors the whole
    // screen.
    val textColor = themeConfig.primaryTextColor
    val secondaryTextColor = themeConfig.secondaryTextColor
    val cardColor = themeConfig.cardColor
    val cardBorder = themeConfig.cardBorderColor

    // These labels are both the tab text and the value handed to setSelectedTableRange, so they
    // must match the when branches below character for character.
    val ranges = listOf("1-10", "11-20", "21-30", "31-40", "41-50")
    // Any range string not listed falls back to tables 1 to 10. For example, a stored "51-60"
    // would show tables 1 to 10 while no tab looks selected, because isSelected compares the exact
    // strings.
    val tablesInRange = when (selectedRange) {
        "1-10" -> 1..10
        "11-20" -> 11..20
        "21-30" -> 21..30
        "31-40" -> 31..40
        "41-50" -> 41..50
        else -> 1..10
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(12.dp))

        Text(
            text = Strings.get("learn_tables_title", currentLang),
            color = textColor,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = Strings.get("learn_tables_sub", currentLang),
            color = secondaryTextColor,
            style = MaterialTheme.typography.bodySmall
        )

        Spacer(Modifier.height(12.dp))

        // --- 5 Stages Tabs ---
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One tab per entry in ranges; the score comes from the view model for the whole range
            // rather than from progressList directly.
            items(ranges) { range ->
                // Keyed on the collected list, so the stars follow each change of stored progress.
                val score = remember(progressList) { viewModel.getRangeScore(range) }
                val isSelected = selectedRange == range

                // The selected tab is filled with textColor and draws its text in cardColor, while
                // unselected tabs use the card fill; the border is textColor either way.
                Surface(
                    modifier = Modifier
                        .padding(4.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable {
                            // Only the stored range changes here; the table row and this tab's
                            // highlight update when selectedTableRange emits.
                            viewModel.setSelectedTableRange(range)
                        }
                        .testTag("range_btn_$range"),
                    shape = RoundedCornerShape(12.dp),
                    color = if (isSelected) textColor else cardColor,
                    border = BorderStroke(1.dp, textColor)
                ) {
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = range,
                            color = if (isSelected) cardColor else textColor,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.labelMedium
                        )
                        // The star line is always shown on range tabs, even at zero, unlike the
                        // per-table chips below.
                        Text(
                            text = "★ $score",
                            color = when {
                                // Score 0 is neutral (dimmed when selected), any other score below
                                // 8 is red, and 8 or more is green. For example, a score of 5
                                // shows red on an unselected tab, while a selected tab always uses
                                // cardColor so the text stays visible on its filled background.
                                score == 0 -> if (isSelected) cardColor.copy(alpha = 0.6f) else textColor
                                score < 8 -> if (isSelected) cardColor else Color(0xFFE5484D)
                                else -> if (isSelected) cardColor else Color(0xFF33B597)
                            },
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // --- Individual Table Selection Row ---
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // tablesInRange is an IntRange, so it is turned into a list for items; each chip is
            // one table number, such as 11 through 20 for "11-20".
            items(tablesInRange.toList()) { n ->
                val progress = progressList.find { it.tableNumber == n }
                val score = progress?.score ?: 0
                val isSelected = selectedTable == n

                Surface(
                    modifier = Modifier
                        .padding(2.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable {
                            viewModel.setSelectedTableNumber(n)
                        },
                    shape = RoundedCornerShape(8.dp),
                    color = if (isSelected) textColor else cardColor,
                    border = BorderStroke(1.dp, cardBorder)
                ) {
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "$n×",
                            color = if (isSelected) cardColor else textColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall
                        )
                        // Only positive scores get a star line, so untouched tables show just
                        // "n×".
                        if (score > 0) {
                            Text(
                                text = "★$score",
                                color = if (isSelected) cardColor.copy(alpha = 0.8f) else secondaryTextColor,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            }
        }

        // The detail card below takes the height left over by weight(1f) inside the root column.
        Spacer(Modifier.height(16.dp))

        // --- Table detail view ---
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .shadow(6.dp, RoundedCornerShape(20.dp))
                .border(1.dp, cardBorder, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            color = cardColor
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
            ) {
                // The header row puts the table title on the left and, only for table 26, a badge
                // on the right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(
                            text = "${Strings.get("table_word", currentLang)} $selectedTable",
                            color = textColor,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.titleLarge
                        )
                        // This subtitle is built from the table number plus a fixed suffix, not
                        // through Strings, so it does not change with currentLang.
                        Text(
                            text = "${selectedTable}er Einmaleins",
                            color = secondaryTextColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // The badge exists only for table number 26 and has no localized text.
                    if (selectedTable == 26) {
                        Surface(
                            modifier = Modifier.padding(4.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = textColor
                        ) {
                            Text(
                                text = "★ Ersenbox -26 ★",
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                color = cardColor,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }

                // The LazyColumn below also uses weight(1f), so it fills the card's spare height
                // and scrolls inside it, which keeps the practice button visible at the bottom.
                Spacer(Modifier.height(12.dp))

                // List each row inside the timetable
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // There are always ten rows, multipliers 1 through 10, whatever table is
                    // selected.
                    items((1..10).toList()) { multiplier ->
                        val answer = selectedTable.toLong() * multiplier
                        // The multiplier comes first in the formula: table 7, row 3 reads "3 × 7 =
                        // 21".
                        val formula = "$multiplier × $selectedTable = $answer"

                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp),
                            shape = RoundedCornerShape(10.dp),
                            color = Color.Transparent,
                            border = BorderStroke(0.5.dp, cardBorder)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // This label is fixed text with the row's multiplier as its index,
                                // so it does not follow the chosen language.
                                Text(
                                    text = "$multiplier. Reihe:",
                                    color = secondaryTextColor,
                                    style = MaterialTheme.typography.bodySmall
                                )
                                Text(
                                    text = formula,
                                    color = textColor,
                                    fontWeight = FontWeight.ExtraBold,
                                    fontSize = 18.sp
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                // Starts a multiplication-only session limited to the selected table with
                // isFillEquation false; whatever follows the start of the session is handled
                // inside the view model.
                Button(
                    onClick = {
                        viewModel.startPracticeSession(
                            operation = OperationFilter.MULTIPLICATION,
                            specificTable = selectedTable,
                            isFillEquation = false
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .testTag("practice_table_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = textColor
                    )
                ) {
                    // "Practice" is the icon's content description; the tint matches the label so
                    // both contrast with the textColor container.
                    Icon(Icons.Default.PlayArrow, "Practice", tint = cardColor)
                    Spacer(Modifier.width(8.dp))
                    // The label is two localized pieces around the number. For table 7 it reads
                    // table_word, then " 7 ", then practice_table_btn, in the current language.
                    Text(
                        text = "${Strings.get("table_word", currentLang)} $selectedTable ${Strings.get("practice_table_btn", currentLang)}",
                        color = cardColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Bottom spacing below the detail card, matching the 16.dp gap above it.
        Spacer(Modifier.height(16.dp))
    }
}
