package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 1, and the README's start: launches MainActivity and writes target/screenshots/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartAppTest {
    @get:Rule(order = 0)
    val freshDatabase = FreshDatabaseRule()

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTopBarHomeFooterAndBottomBar() {
        composeRule.onNodeWithText("DemoApp - Multi-Tabele 26").assertIsDisplayed()
        composeRule.onNodeWithContentDescription("Logo").assertIsDisplayed()
        composeRule.onNodeWithText("🇩🇪").assertIsDisplayed()
        composeRule.onNodeWithTag("action_theme").assertIsDisplayed()
        composeRule.onNodeWithText("ErsenBox - Multi-Tabele 26").assertIsDisplayed()
        composeRule.onNodeWithText("Kl. 3").assertIsDisplayed()
        composeRule.onNodeWithText("0%").assertIsDisplayed()
        composeRule.onNodeWithTag("learn_tables_tile").assertIsDisplayed()
        composeRule.onNodeWithText("© 2026 ErsenBox — Max Beispiel").assertIsDisplayed()
        listOf("nav_home", "nav_tabellen", "nav_memory", "nav_uben", "nav_statistik").forEach {
            composeRule.onNodeWithTag(it).assertIsDisplayed()
        }

        // In NATIVE graphics mode View.draw renders for real; captureToImage() does not work here.
        composeRule.waitForIdle()
        val root = composeRule.activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        composeRule.runOnUiThread { root.draw(Canvas(bitmap)) }
        val file = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
