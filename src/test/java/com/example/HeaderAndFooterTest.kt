package com.example

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import com.example.ui.components.AppFooterBar
import com.example.ui.components.AppHeaderBar
import com.example.ui.components.CustomThemeDialog
import com.example.ui.components.LanguageSelectionDialog
import com.example.ui.theme.AppPresetTheme
import com.example.ui.theme.AppThemeConfig
import com.example.util.AppLanguage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 15: the components of ui/components render from their parameters and call their handlers. */
@RunWith(RobolectricTestRunner::class)
class HeaderAndFooterTest {
    @get:Rule(order = 0)
    val freshDatabase = FreshDatabaseRule()

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    private val calls = mutableListOf<String>()

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) =
        composeRule.runOnUiThread { composeRule.activity.setContent(content = content) }

    @Test
    fun headerAndFooterShowTheirTextsAndCallTheirHandlers() {
        show {
            AppHeaderBar(AppThemeConfig(), AppLanguage.EN, { calls += "dark" }, { calls += "theme" }, { calls += "lang" })
            AppFooterBar(AppThemeConfig(), AppLanguage.FR)
        }
        composeRule.onNodeWithText("Times Tables, Memory & Math Exercises").assertExists()
        composeRule.onNodeWithText("© 2026 ErsenBox — Max Beispiel").assertExists()
        composeRule.onNodeWithText("🇬🇧").assertExists()
        composeRule.onNodeWithContentDescription("Toggle Dark/Light Mode").performClick()
        composeRule.onNodeWithContentDescription("Theme Customizer").performClick()
        composeRule.onNodeWithContentDescription("Language Selector").performClick()
        assertEquals(listOf("dark", "theme", "lang"), calls)
    }

    @Test
    fun languageDialogHandsOnThePickAndDismisses() {
        show {
            LanguageSelectionDialog(AppLanguage.TR, { calls += it.name }, { calls += "dismiss" }, AppThemeConfig())
        }
        composeRule.onNodeWithText("Dil Seçin").assertExists()
        composeRule.onNodeWithText("🇫🇷 Français").performClick()
        composeRule.onNodeWithText("Kapat").performClick()
        assertEquals(listOf("FR", "dismiss"), calls)
    }

    @Test
    fun themeDialogHandsOnPresetColoursAndReset() {
        show {
            CustomThemeDialog(
                AppThemeConfig(), AppLanguage.DE, { calls += it.name },
                { bg, card, text, accent -> calls += "$bg,$card,$text,$accent" }, { calls += "reset" }, { calls += "dismiss" }
            )
        }
        composeRule.onNodeWithText("Titan Dunkel").performClick()
        composeRule.onNodeWithText("Özel HEX Renk Kodu Gir (Custom Colors)").performClick()
        composeRule.onAllNodes(hasSetTextAction())[2].performTextInput("#ABCDEF")
        composeRule.onNodeWithText("Uygula (Apply)").performClick()
        composeRule.onNodeWithText("Sıfırla").performClick()
        composeRule.onNodeWithText("Schließen").performClick()
        assertEquals(listOf(AppPresetTheme.TITANIUM_DARK.name, "null,null,#ABCDEF,null", "reset", "dismiss"), calls)
    }
}
