/*
 * Shows a statistics screen built entirely from state flows exposed by MainViewModel, so each new
 * value from a flow recomposes the affected parts. StatsScreen lays out, top to bottom, a header
 * with a back button, three solved-count boxes, a horizontal trophy carousel, a mastery card and a
 * practice-session history. It hands the current AppThemeConfig to the helper composables
 * StatMetricBox, TrophyCardItem and SessionItemRow, which each read the same four theme colors.
 * Most labels come from Strings.get with the collected language, while a few fixed literal labels
 * bypass that lookup.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.MathMode
import com.example.data.model.PracticeSessionEntity
import com.example.data.model.TableProgressEntity
import com.example.data.model.TrophyItem
import com.example.ui.theme.AppThemeConfig
import com.example.ui.viewmodel.MainViewModel
import com.example.ui.viewmodel.TimePeriodStats
import com.example.util.AppLanguage
import com.example.util.Strings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Root composable of the screen. It reads every input through collectAsState, so it holds no state
 * of its own and only mirrors the view model. The Column places fixed-height sections first, and
 * the history section takes whatever height remains.
 */
@Composable
fun StatsScreen(
    viewModel: MainViewModel,
    modifier: Modifier = Modifier
) {
    // Drives the choice at the end of the screen between an empty placeholder and the scrolling
    // session list.
    val history: List<PracticeSessionEntity> by viewModel.sessionHistory.collectAsState()
    val progressList: List<TableProgressEntity> by viewModel.tableProgressList.collectAsState()
    val currentLang: AppLanguage by viewModel.currentLanguage.collectAsState()
    val themeConfig: AppThemeConfig by viewModel.themeConfig.collectAsState()
    
    // Cumulative metrics per time period
    val dailyStats: TimePeriodStats by viewModel.dailyStats.collectAsState()
    val weeklyStats: TimePeriodStats by viewModel.weeklyStats.collectAsState()
    val monthlyStats: TimePeriodStats by viewModel.monthlyStats.collectAsState()
    // The order of this list is the left-to-right order of the carousel cards, because items are
    // looked up by index.
    val trophies: List<TrophyItem> by viewModel.trophiesList.collectAsState()

    // The four theme colors are read once here and reused for every section, so a theme change
    // reaches all of them through a single recomposition.
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    // Calculate mastery stats
    val masteredCount = progressList.count { it.isMastered }

    // The caller's modifier is applied before fillMaxSize and the horizontal padding, so padding
    // the caller adds sits outside this screen's own 16 dp inset.
    Column(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button always navigates to MathMode.LEARN_TABLES, whatever screen was shown
            // before.
            IconButton(
                onClick = { viewModel.navigateTo(MathMode.LEARN_TABLES) },
                modifier = Modifier.testTag("stats_back_button")
            ) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = textColor)
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    text = Strings.get("stats_title", currentLang),
                    style = MaterialTheme.typography.titleLarge,
                    color = textColor,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = Strings.get("stats_sub", currentLang),
                    style = MaterialTheme.typography.bodySmall,
                    color = secondaryText
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // --- Gamification Time-Based Stats summary rows ---
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each box shows only the solvedCount field of its TimePeriodStats. weight(1f) on all
            // three splits the row width into equal thirds after the 8 dp gaps.
            StatMetricBox(
                title = Strings.get("daily", currentLang),
                value = dailyStats.solvedCount.toString(),
                themeConfig = themeConfig,
                modifier = Modifier.weight(1f)
            )
            StatMetricBox(
                title = Strings.get("weekly", currentLang),
                value = weeklyStats.solvedCount.toString(),
                themeConfig = themeConfig,
                modifier = Modifier.weight(1f)
            )
            StatMetricBox(
                title = Strings.get("monthly", currentLang),
                value = monthlyStats.solvedCount.toString(),
                themeConfig = themeConfig,
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.height(14.dp))

        // --- Gamification Trophies Card Carousel ---
        Text(
            text = Strings.get("trophies_and_medals", currentLang),
            style = MaterialTheme.typography.labelMedium,
            color = secondaryText,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The LazyRow composes only the trophy cards that are visible, so a long trophy list does
        // not build every card up front.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Items are addressed by position with no key. If the list is reordered, the slots are
            // matched by index and not by trophy.
            items(trophies.count()) { index ->
                val trophy = trophies[index]
                TrophyCardItem(
                    trophy = trophy,
                    themeConfig = themeConfig,
                    currentLang = currentLang
                )
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // Mastery Bar
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(4.dp, RoundedCornerShape(16.dp))
                .border(1.dp, borderCol, RoundedCornerShape(16.dp)),
            shape = RoundedCornerShape(16.dp),
            color = cardBg
        ) {
            // Icon badge on the left and text on the right. The text column takes weight(1f), so
            // it fills the width the fixed 44 dp badge and the 14 dp spacer leave free.
            Row(
                modifier = Modifier.fillMaxWidth().padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The colors are inverted on purpose: the badge fills with the text color and the
                // star is tinted with the card color, so it stays readable on either theme.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(textColor),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Star, contentDescription = "Mastered", modifier = Modifier.size(24.dp), tint = cardBg)
                }
                Spacer(Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    Text(text = Strings.get("mastered_tables", currentLang), style = MaterialTheme.typography.labelMedium, color = secondaryText)
                    // masteredCount counts only entries whose isMastered is true, while the
                    // denominator is the literal 50, whatever size progressList has. For example,
                    // 7 mastered entries out of 12 in the list display as "7 / 50".
                    Text(text = "$masteredCount / 50 Tabellen", style = MaterialTheme.typography.titleMedium, color = textColor, fontWeight = FontWeight.ExtraBold)
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        Text(
            text = Strings.get("history_title", currentLang),
            style = MaterialTheme.typography.labelMedium,
            color = secondaryText,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp)
        )

        // Both branches use weight(1f), so the placeholder and the list take the same leftover
        // height and the closing 12 dp spacer stays at the bottom.
        if (history.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.Assessment, contentDescription = "Empty", modifier = Modifier.size(44.dp), tint = secondaryText)
                    Spacer(Modifier.height(8.dp))
                    Text(text = "Noch keine Sitzungen absolviert", style = MaterialTheme.typography.bodyMedium, color = secondaryText)
                }
            }
        } else {
            // Only this list scrolls. The sections above it keep their place because the outer
            // Column is not scrollable.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // History rows are addressed by index, so they appear in exactly the order the
                // view model emits them.
                items(history.count()) { index ->
                    SessionItemRow(session = history[index], themeConfig = themeConfig)
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * Small card with a label above a large value. The caller supplies sizing through the modifier, as
 * StatsScreen does with weight(1f).
 */
@Composable
fun StatMetricBox(title: String, value: String, themeConfig: AppThemeConfig, modifier: Modifier = Modifier) {
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    // Shadow and border are appended after the caller's modifier, so they wrap whatever size that
    // modifier set. Both use the same 14 dp corner radius as the Surface shape, so all three
    // outlines line up.
    Surface(
        modifier = modifier.shadow(4.dp, RoundedCornerShape(14.dp)).border(1.dp, borderCol, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        color = cardBg
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(text = title, style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp), color = secondaryText)
            Spacer(Modifier.height(2.dp))
            Text(text = value, style = MaterialTheme.typography.titleLarge, color = textColor, fontWeight = FontWeight.ExtraBold)
        }
    }
}

/**
 * Renders one trophy card. The title and description are resolved through Strings.get from the
 * trophy's keys, and every visual difference between locked and unlocked trophies comes from
 * isUnlocked.
 */
@Composable
fun TrophyCardItem(trophy: TrophyItem, themeConfig: AppThemeConfig, currentLang: AppLanguage) {
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    val titleTranslated = Strings.get(trophy.titleKey, currentLang)
    val descTranslated = Strings.get(trophy.descKey, currentLang)

    // A locked trophy gets a flatter 1 dp shadow, its border at half the border color's alpha, and
    // the card color at half alpha. An unlocked one gets a 4 dp shadow, a border in the primary
    // text color and the full card color.
    val elevation = if (trophy.isUnlocked) 4.dp else 1.dp
    val borderColor = if (trophy.isUnlocked) textColor else borderCol.copy(alpha = 0.5f)
    val bgColor = if (trophy.isUnlocked) cardBg else cardBg.copy(alpha = 0.5f)

    // The fixed 130 dp width gives every card in the carousel the same size, whatever the length
    // of its text.
    Surface(
        modifier = Modifier
            .width(130.dp)
            .shadow(elevation, RoundedCornerShape(14.dp))
            .border(1.dp, borderColor, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        color = bgColor
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // An unlocked trophy tints the icon with a fixed color constant; a locked one uses the
            // secondary text color at 0.4 alpha. The translated title doubles as the content
            // description.
            Icon(
                imageVector = Icons.Default.EmojiEvents,
                contentDescription = titleTranslated,
                modifier = Modifier.size(28.dp),
                tint = if (trophy.isUnlocked) Color(0xFFFFD700) else secondaryText.copy(alpha = 0.4f)
            )
            Spacer(Modifier.height(4.dp))
            // The trophy's own icon string is placed in front of the translated title, separated
            // by a space.
            Text(
                text = "${trophy.icon} $titleTranslated",
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color = if (trophy.isUnlocked) textColor else secondaryText
            )
            Text(
                text = descTranslated,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
                color = secondaryText
            )
        }
    }
}

/**
 * Renders one history entry: mode and formatted time on the left, score and accuracy on the right,
 * pushed apart by SpaceBetween.
 */
@Composable
fun SessionItemRow(session: PracticeSessionEntity, themeConfig: AppThemeConfig) {
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    // A new SimpleDateFormat is built on each composition with the device's default locale.
    // session.timestamp goes through Date(long), so it is read as milliseconds since the epoch.
    val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    val dateStr = sdf.format(Date(session.timestamp))
    // When totalQuestions is zero, accuracy is 0 and no division happens. Otherwise the percentage
    // is truncated, not rounded: for 7 correct out of 9, 77.77… becomes 77.
    val accuracy = if (session.totalQuestions > 0) {
        ((session.correctAnswers.toDouble() / session.totalQuestions) * 100).toInt()
    } else 0

    Surface(
        modifier = Modifier.fillMaxWidth().shadow(2.dp, RoundedCornerShape(14.dp)).border(1.dp, borderCol, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        color = cardBg
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Column(modifier = Modifier, horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                // The mode string is shown as stored on the session, without a Strings.get lookup.
                Text(text = session.mode, style = MaterialTheme.typography.titleMedium, color = textColor, fontWeight = FontWeight.Bold)
                Text(text = dateStr, style = MaterialTheme.typography.labelSmall, color = secondaryText)
            }
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
                // Raw counts are shown next to the percentage computed above, for example "7 / 9
                // Richtig" above "77% Genauigkeit".
                Text(text = "${session.correctAnswers} / ${session.totalQuestions} Richtig", style = MaterialTheme.typography.titleMedium, color = textColor, fontWeight = FontWeight.ExtraBold)
                Text(text = "$accuracy% Genauigkeit", style = MaterialTheme.typography.labelSmall, color = secondaryText)
            }
        }
    }
}
