package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.viewmodel.MainViewModel
import com.example.util.Strings

/**
 * Practice and fill-the-equation sessions: progress, counts, the current question, the typed
 * answer and a keypad. After the last answer the view model moves on to CHECK_ANSWERS.
 */
@Composable
fun PracticeScreen(viewModel: MainViewModel, modifier: Modifier = Modifier) {
    val state by viewModel.practiceState.collectAsState()
    val currentLang by viewModel.currentLanguage.collectAsState()
    val themeConfig by viewModel.themeConfig.collectAsState()

    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val cardBg = themeConfig.cardColor
    val borderCol = themeConfig.cardBorderColor

    // PracticeState starts with no questions and ends with currentIndex past the last one.
    val question = state.questions.getOrNull(state.currentIndex)
    val questionNumber = (state.currentIndex + 1).coerceAtMost(state.questions.size)

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = Strings.get(if (state.isEquationCompletion) "fill_equation_title" else "practice_skills_title", currentLang),
            color = textColor,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = "$questionNumber / ${state.questions.size}",
            modifier = Modifier.testTag("practice_progress"),
            color = secondaryText,
            style = MaterialTheme.typography.labelMedium
        )

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround
        ) {
            Text(
                text = Strings.get("correct", currentLang) + ": " + state.correctCount,
                color = textColor,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = Strings.get("wrong_word", currentLang) + ": " + state.wrongCount,
                color = textColor,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Question card: the question as the repository wrote it, and the answer typed so far.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(6.dp, RoundedCornerShape(20.dp))
                .border(1.dp, borderCol, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            color = cardBg
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = question?.questionText ?: "",
                    modifier = Modifier.testTag("practice_question"),
                    color = textColor,
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 32.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = state.currentInput,
                    modifier = Modifier.testTag("practice_input"),
                    color = textColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 28.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Keypad: three rows of digits, then delete, 0 and check.
        listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("delete", "0", "submit")).forEach { keys ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                keys.forEach { key ->
                    // The check key is filled with the text colour, the inverse of the others.
                    val isSubmit = key == "submit"
                    Button(
                        onClick = {
                            when (key) {
                                "delete" -> viewModel.deleteLastDigit()
                                "submit" -> viewModel.submitAnswer()
                                else -> viewModel.appendDigit(key.toInt())
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp)
                            .testTag("key_$key"),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isSubmit) textColor else cardBg,
                            contentColor = if (isSubmit) cardBg else textColor
                        ),
                        border = BorderStroke(1.dp, borderCol)
                    ) {
                        Text(
                            text = when (key) {
                                "delete" -> "⌫"
                                "submit" -> "✓"
                                else -> key
                            },
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
