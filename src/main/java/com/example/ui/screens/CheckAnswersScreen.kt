/*
 * Shows the results of a practice session: two counters for correct and wrong answers, a
 * scrollable list of every answered question, and buttons to retry or go home. CheckAnswersScreen
 * collects three flows from MainViewModel: the practice state, the language and the theme. It
 * passes the theme and language to AnswerItemRow for each history entry. Retry starts a new
 * session with the filters kept in the current practice state, and the home button navigates to
 * LEARN_TABLES. Surfaces and text take their colors from the theme config, but the correct and
 * wrong accents always use the fixed CorrectDark and WrongDark.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.data.model.MathMode
import com.example.data.model.QuestionItem
import com.example.ui.theme.AppThemeConfig
import com.example.ui.theme.CorrectDark
import com.example.ui.theme.WrongDark
import com.example.ui.viewmodel.MainViewModel
import com.example.util.AppLanguage
import com.example.util.Strings

/**
 * Builds the whole results screen as one column: title, counter row, history list and button row.
 * It reads every value from the view model's state, so it has no state of its own.
 */
@Composable
fun CheckAnswersScreen(
    viewModel: MainViewModel,
    modifier: Modifier = Modifier
) {
    // Each collectAsState subscription recomposes the screen when its flow emits, so a new
    // language or theme redraws all labels and colors at once.
    val practiceState by viewModel.practiceState.collectAsState()
    val currentLang by viewModel.currentLanguage.collectAsState()
    val themeConfig by viewModel.themeConfig.collectAsState()

    // Three theme colors are read once and used throughout. The home button uses two of them in
    // reverse, with textColor as its fill and cardBg for its content.
    val textColor = themeConfig.primaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = Strings.get("check_answers_title", currentLang),
            color = textColor,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.headlineMedium
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Results Stats counters
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both counter cards have weight(1f), so they split the row width equally after the
            // 12dp gap.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .shadow(3.dp, RoundedCornerShape(14.dp))
                    .border(1.dp, borderCol, RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                color = cardBg
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(imageVector = Icons.Default.Check, contentDescription = "Correct", modifier = Modifier.size(20.dp), tint = CorrectDark)
                    Spacer(modifier = Modifier.width(8.dp))
                    // The text is the localized label plus ": " plus the count. For a label L and
                    // a correctCount of 7 this shows "L: 7".
                    Text(
                        text = Strings.get("correct", currentLang) + ": " + practiceState.correctCount,
                        color = textColor,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // This card mirrors the correct counter but uses the close icon, the WrongDark tint
            // and wrongCount.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .shadow(3.dp, RoundedCornerShape(14.dp))
                    .border(1.dp, borderCol, RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                color = cardBg
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Wrong", modifier = Modifier.size(20.dp), tint = WrongDark)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = Strings.get("wrong_word", currentLang) + ": " + practiceState.wrongCount,
                        color = textColor,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Historical Answer items
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .shadow(6.dp, RoundedCornerShape(20.dp))
                .border(1.dp, borderCol, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            color = cardBg
        ) {
            // The enclosing Surface has weight(1f), so the list gets whatever height is left after
            // the title, counters and buttons. Long histories scroll inside this card instead of
            // pushing the buttons off screen.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The history is read by index, and no item keys are given. Rows are therefore
                // identified by position, and an empty history leaves the card blank.
                val history = practiceState.answersHistory
                items(history.size) { index ->
                    val item = history[index]
                    AnswerItemRow(item, themeConfig, currentLang)
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Bottom navigation buttons with testTags
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Retry passes the operation filter, the table filter and the equation-completion flag
            // from the current state. The new session repeats the settings of the one just
            // finished.
            OutlinedButton(
                onClick = {
                    // Retry with the same operation / table settings
                    viewModel.startPracticeSession(
                        practiceState.operationFilter,
                        practiceState.tableFilter,
                        practiceState.isEquationCompletion
                    )
                },
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .testTag("retry_practice_button"),
                shape = RoundedCornerShape(14.dp)
            ) {
                // Icon and label are both tinted with the theme text color, so the outlined button
                // matches the rest of the screen instead of using the default content color.
                Icon(imageVector = Icons.Default.Refresh, contentDescription = "Retry", tint = textColor)
                Spacer(modifier = Modifier.width(6.dp))
                Text(Strings.get("retry", currentLang), color = textColor, fontWeight = FontWeight.Bold)
            }

            // This button fills with the theme text color and draws its icon and label in the card
            // color. It stands out against the outlined retry button next to it.
            Button(
                onClick = {
                    viewModel.navigateTo(MathMode.LEARN_TABLES)
                },
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .testTag("home_button"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = textColor
                )
            ) {
                Icon(imageVector = Icons.Default.Home, contentDescription = "Home", tint = cardBg)
                Spacer(modifier = Modifier.width(6.dp))
                Text(Strings.get("main_menu", currentLang), color = cardBg, fontWeight = FontWeight.Bold)
            }
        }

        // The bottom spacer keeps the button row 16dp off the screen edge, matching the spacing
        // above the counters.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Draws one history entry: a status bullet, the question text, the user's answer and, for entries
 * not marked correct, the expected answer. Its colors come from the passed theme config, apart
 * from the fixed correct and wrong accents.
 */
@Composable
fun AnswerItemRow(
    item: QuestionItem,
    themeConfig: AppThemeConfig,
    currentLang: AppLanguage
) {
    // The comparison with true turns a null isCorrect into false. An entry that was never graded
    // therefore gets the close icon, the WrongDark color and the extra correct-answer line.
    val isCorrect = item.isCorrect == true
    val textColor = themeConfig.primaryTextColor
    val secondaryColor = themeConfig.secondaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    // The row fill is the border color at 15% alpha, with a thin 0.5dp border in the same color.
    // This makes each entry show as a tinted strip inside the card-colored list.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(12.dp))
            .border(0.5.dp, borderCol, RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        color = borderCol.copy(alpha = 0.15f) // Highly transparent background to emphasize the row
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Small colored circle status bullet
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(color = (if (isCorrect) CorrectDark else WrongDark).copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // The icon, its content description and its tint all depend on the same isCorrect
                // flag, so the bullet can never show mixed states.
                Icon(
                    imageVector = if (isCorrect) Icons.Default.Check else Icons.Default.Close,
                    contentDescription = if (isCorrect) "Correct" else "Wrong",
                    modifier = Modifier.size(18.dp),
                    tint = if (isCorrect) CorrectDark else WrongDark
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // weight(1f) gives the question text all the width between the 32dp bullet and the
            // answer column. Long questions wrap instead of pushing the answer out of view.
            Text(
                text = item.questionText,
                modifier = Modifier.weight(1f),
                color = textColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )

            // The answer column is right-aligned. A null userAnswer is shown as "= ?", so an empty
            // answer still fills the slot.
            Column(horizontalAlignment = Alignment.End) {
                // User proposed answer value
                Text(
                    text = "= ${item.userAnswer ?: "?"}",
                    color = if (isCorrect) CorrectDark else WrongDark,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleMedium
                )

                // If incorrect, display the correct answer
                if (!isCorrect) {
                    // This line appears only when the entry is not correct, including when
                    // isCorrect is null. It shows the localized label followed by correctAnswer in
                    // the smaller secondary style.
                    Text(
                        text = Strings.get("correct", currentLang) + ": " + item.correctAnswer,
                        color = secondaryColor,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
