/*
 * Hosts the app's single Compose screen: an activity obtains a MainViewModel and hands it to
 * MainAppScreen, which draws a top bar, a footer above a five-tab navigation bar, a crossfading
 * content area and two dialogs. Mode, language and theme come from view-model flows collected as
 * Compose state, and every tap is forwarded to a view-model method. The UI changes only when those
 * flows emit new values. Which screen is visible depends only on currentMode, so navigating means
 * the view model changing that value. The two dialog flags are the only state this composable
 * keeps for itself.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Gesture
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.MathMode
import com.example.data.model.OperationFilter
import com.example.ui.screens.CheckAnswersScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.LearnTablesScreen
import com.example.ui.screens.MemoryGameScreen
import com.example.ui.screens.PracticeScreen
import com.example.ui.screens.StatsScreen
import com.example.ui.theme.AppPresetTheme
import com.example.ui.theme.ErsenboxTheme
import com.example.ui.viewmodel.MainViewModel
import com.example.util.AppLanguage
import com.example.util.Strings

/**
 * Entry activity; its only work is to attach the Compose tree, while mode, language and theme live
 * in the view model.
 */
class MainActivity : ComponentActivity() {
    /**
     * The viewModels() delegate creates the MainViewModel lazily on first access and scopes it to
     * this activity, so the same instance survives configuration changes such as rotation and is
     * the one passed to every screen.
     */
    private val viewModel: MainViewModel by viewModels()

    /**
     * Content is set on every creation, including recreation after rotation; the retained view
     * model still holds mode, language and theme, so the user returns to the same screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ErsenboxTheme wraps the whole tree, so the MaterialTheme typography used below comes
        // from it, while the explicit colors passed in this file come from themeConfig.
        setContent { ErsenboxTheme { MainAppScreen(viewModel) } }
    }
}

/**
 * Builds the scaffold around the screen for the current mode and owns the language and theme
 * dialogs. It reads state only from viewModel and changes state only through viewModel's methods.
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainAppScreen(viewModel: MainViewModel) {
    // collectAsState without an initial value is the StateFlow form, seeded from the flow's
    // current value; each emission recomposes this function and, through the Crossfade below, the
    // visible screen.
    val currentMode by viewModel.currentMode.collectAsState()
    val currentLang by viewModel.currentLanguage.collectAsState()
    val themeConfig by viewModel.themeConfig.collectAsState()

    // Both flags use plain remember rather than rememberSaveable, so an open dialog closes if the
    // activity is recreated; they start hidden and are set true only by the two top-bar actions.
    var showLanguageDialog by remember { mutableStateOf(false) }
    var showThemeDialog by remember { mutableStateOf(false) }

    // Theme derived colors
    val bgColor = themeConfig.backgroundColor
    // These aliases are reread from themeConfig on every recomposition, so a new preset, dark mode
    // or custom colors repaint the bars, dialogs and buttons at once; textColor and cardBg are
    // often swapped so selected or emphasised elements appear inverted.
    val cardBg = themeConfig.cardColor
    val textColor = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val borderCol = themeConfig.cardBorderColor

    // Scaffold passes the space taken by the top and bottom bars as innerPadding, which the
    // content Box applies so screens are not drawn under either bar.
    Scaffold(
        modifier = Modifier.fillMaxSize().background(bgColor),
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Logo icon
                        Box(
                            modifier = Modifier
                                .size(34.dp)
                                .shadow(2.dp, CircleShape)
                                .clip(CircleShape)
                                .background(textColor),
                            contentAlignment = Alignment.Center
                        ) {
                            // The logo uses the inverted pair, a textColor circle behind a cardBg
                            // glyph, so it follows every preset and custom color change.
                            Icon(
                                imageVector = Icons.Default.Calculate,
                                contentDescription = "Logo",
                                modifier = Modifier.size(20.dp),
                                tint = cardBg
                            )
                        }
                        Spacer(modifier = Modifier.width(10.dp))
                        Column(horizontalAlignment = Alignment.Start) {
                            // The app title is a fixed string, not looked up through Strings, so
                            // it reads the same in every language.
                            Text(
                                text = "DemoApp - Multi-Tabele 26",
                                color = textColor,
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }
                },
                actions = {
                    // Language Selection action
                    IconButton(
                        onClick = { showLanguageDialog = true },
                        modifier = Modifier.testTag("action_language")
                    ) {
                        // This action shows the current language's flag string instead of an icon,
                        // so it changes as soon as currentLanguage emits a new value.
                        Text(
                            text = currentLang.flag,
                            fontSize = 20.sp
                        )
                    }

                    // Theme selection action
                    IconButton(
                        onClick = { showThemeDialog = true },
                        modifier = Modifier.testTag("action_theme")
                    ) {
                        // This button only opens the theme dialog; all changes are applied from
                        // inside the dialog.
                        Icon(
                            imageVector = Icons.Default.ColorLens,
                            contentDescription = "Theme",
                            tint = textColor
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = cardBg,
                    titleContentColor = textColor
                )
            )
        },
        bottomBar = {
            Column {
                // Copyright footer
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = cardBg,
                    border = BorderStroke(0.5.dp, borderCol)
                ) {
                    // The footer text is looked up by key in the current language. It sits above
                    // the navigation bar in the same bottomBar column, so Scaffold counts both in
                    // the bottom padding.
                    Text(
                        text = Strings.get("copyright_footer", currentLang),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        color = secondaryText,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                
                // Only Home, Tables and Stats call navigateTo; Memory calls startMemoryGame(8) and
                // Practice calls startPracticeSession for multiplication with isFillEquation
                // false, so tapping either calls that start method again even when its tab is
                // already selected. Each item is selected by comparing currentMode, so no tab is
                // highlighted in FILL_EQUATION or CHECK_ANSWERS. The Home label is fixed English
                // text, while the other labels come from Strings.
                NavigationBar(
                    containerColor = cardBg,
                    contentColor = textColor
                ) {
                    // 1. HOME
                    NavigationBarItem(
                        selected = currentMode == MathMode.HOME,
                        onClick = { viewModel.navigateTo(MathMode.HOME) },
                        icon = { Icon(Icons.Default.Home, contentDescription = "Home") },
                        label = { Text(text = "Home", fontSize = 11.sp, fontWeight = FontWeight.Bold) },
                        modifier = Modifier.testTag("nav_home"),
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = cardBg,
                            selectedTextColor = textColor,
                            indicatorColor = textColor,
                            unselectedIconColor = secondaryText,
                            unselectedTextColor = secondaryText
                        )
                    )
                    
                    // 2. TABLES
                    NavigationBarItem(
                        selected = currentMode == MathMode.LEARN_TABLES,
                        onClick = { viewModel.navigateTo(MathMode.LEARN_TABLES) },
                        icon = { Icon(Icons.Default.TableChart, contentDescription = "Tables") },
                        label = { Text(text = Strings.get("tab_tables", currentLang), fontSize = 11.sp, fontWeight = FontWeight.Bold) },
                        modifier = Modifier.testTag("nav_tabellen"),
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = cardBg,
                            selectedTextColor = textColor,
                            indicatorColor = textColor,
                            unselectedIconColor = secondaryText,
                            unselectedTextColor = secondaryText
                        )
                    )
                    
                    // 3. MEMORY
                    NavigationBarItem(
                        selected = currentMode == MathMode.MEMORY_GAME,
                        onClick = { viewModel.startMemoryGame(8) },
                        icon = { Icon(Icons.Default.Gesture, contentDescription = "Memory") },
                        label = { Text(text = Strings.get("tab_memory", currentLang), fontSize = 11.sp, fontWeight = FontWeight.Bold) },
                        modifier = Modifier.testTag("nav_memory"),
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = cardBg,
                            selectedTextColor = textColor,
                            indicatorColor = textColor,
                            unselectedIconColor = secondaryText,
                            unselectedTextColor = secondaryText
                        )
                    )
                    
                    // 4. PRACTICE
                    NavigationBarItem(
                        selected = currentMode == MathMode.PRACTICE_SKILLS,
                        onClick = { viewModel.startPracticeSession(OperationFilter.MULTIPLICATION, isFillEquation = false) },
                        icon = { Icon(Icons.Default.Edit, contentDescription = "Practice") },
                        label = { Text(text = Strings.get("tab_practice", currentLang), fontSize = 11.sp, fontWeight = FontWeight.Bold) },
                        modifier = Modifier.testTag("nav_uben"),
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = cardBg,
                            selectedTextColor = textColor,
                            indicatorColor = textColor,
                            unselectedIconColor = secondaryText,
                            unselectedTextColor = secondaryText
                        )
                    )
                    
                    // 5. STATS
                    NavigationBarItem(
                        selected = currentMode == MathMode.STATS,
                        onClick = { viewModel.navigateTo(MathMode.STATS) },
                        icon = { Icon(Icons.Default.BarChart, contentDescription = "Stats") },
                        label = { Text(text = Strings.get("tab_stats", currentLang), fontSize = 11.sp, fontWeight = FontWeight.Bold) },
                        modifier = Modifier.testTag("nav_statistik"),
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = cardBg,
                            selectedTextColor = textColor,
                            indicatorColor = textColor,
                            unselectedIconColor = secondaryText,
                            unselectedTextColor = secondaryText
                        )
                    )
                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(bgColor),
            contentAlignment = Alignment.TopStart
        ) {
            // Main Content Area
            Crossfade(
                targetState = currentMode,
                label = "ScreenTransition"
            ) { mode ->
                when (mode) {
                    // Crossfade fades between screens keyed by mode, and every screen receives the
                    // same viewModel; a new MathMode value needs a branch here to get a screen.
                    MathMode.HOME -> HomeScreen(viewModel)
                    MathMode.LEARN_TABLES -> LearnTablesScreen(viewModel)
                    MathMode.PRACTICE_SKILLS -> PracticeScreen(viewModel)
                    // FILL_EQUATION reuses PracticeScreen, so any difference between the two
                    // practice modes has to come from view-model state rather than from a separate
                    // screen.
                    MathMode.FILL_EQUATION -> PracticeScreen(viewModel)
                    MathMode.MEMORY_GAME -> MemoryGameScreen(viewModel)
                    // No navigation tab sets CHECK_ANSWERS, so this screen shows only when some
                    // other call sets that mode on the view model.
                    MathMode.CHECK_ANSWERS -> CheckAnswersScreen(viewModel)
                    MathMode.STATS -> StatsScreen(viewModel)
                }
            }
        }
    }

    // Language Selection Dialog
    if (showLanguageDialog) {
        // Tapping outside or pressing back only hides the dialog; the language changes only when a
        // row is tapped.
        AlertDialog(
            onDismissRequest = { showLanguageDialog = false },
            title = {
                Text(
                    text = Strings.get("select_language", currentLang),
                    color = textColor,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One row is drawn for each AppLanguage value in declaration order; the row
                    // equal to currentLang is drawn inverted, with a 2 dp textColor border and a 4
                    // dp shadow instead of 1 dp each.
                    AppLanguage.values().forEach { lang ->
                        val isSelected = (lang == currentLang)
                        // The clickable modifier is on the Surface itself, so the whole rounded
                        // row, padding included, is the tap target.
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .shadow(if (isSelected) 4.dp else 1.dp, RoundedCornerShape(12.dp))
                                .border(
                                    if (isSelected) 2.dp else 1.dp,
                                    if (isSelected) textColor else borderCol,
                                    RoundedCornerShape(12.dp)
                                )
                                .clickable {
                                    // The language is set first, then the dialog closes; the new
                                    // language comes back through currentLanguage, so every
                                    // Strings.get call on this screen recomposes in it.
                                    viewModel.setLanguage(lang)
                                    showLanguageDialog = false
                                },
                            shape = RoundedCornerShape(12.dp),
                            color = if (isSelected) textColor else cardBg
                        ) {
                            Row(
                                modifier = Modifier.padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Flag and displayName are taken from the enum value itself, with
                                // no Strings lookup, so each row reads the same whatever language
                                // is active.
                                Text(text = lang.flag, fontSize = 24.sp)
                                Spacer(modifier = Modifier.width(12.dp))
                                Text(
                                    text = lang.displayName,
                                    color = if (isSelected) cardBg else textColor,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = { showLanguageDialog = false },
                    colors = ButtonDefaults.buttonColors(containerColor = textColor)
                ) {
                    // Close only hides the dialog; there is no confirm step because tapping a
                    // language row already applied it.
                    Text(text = Strings.get("close", currentLang), color = cardBg)
                }
            },
            containerColor = cardBg
        )
    }

    // Theme Settings Dialog
    if (showThemeDialog) {
        // Theme changes take effect at once through the view model: the switch and presets apply
        // on tap, the hex fields apply on Apply, and Close only hides the dialog. The hex inputs
        // are remembered inside the dialog body, so each time the dialog opens they are seeded
        // from the stored custom hex values or empty text, and edits not applied are lost when it
        // closes.
        AlertDialog(
            onDismissRequest = { showThemeDialog = false },
            title = {
                Text(
                    text = Strings.get("theme_customizer", currentLang),
                    color = textColor,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                val scrollState = rememberScrollState()
                var bgHexInput by remember { mutableStateOf(themeConfig.customBgColorHex ?: "") }
                var cardHexInput by remember { mutableStateOf(themeConfig.customCardColorHex ?: "") }
                var textHexInput by remember { mutableStateOf(themeConfig.customTextColorHex ?: "") }

                Column(
                    modifier = Modifier.verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Toggle Dark Mode / Light Mode
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label names the mode currently active, read from themeConfig, not
                        // the mode the switch would change to.
                        Text(
                            text = if (themeConfig.isDarkMode) Strings.get("dark_mode", currentLang) else Strings.get("light_mode", currentLang),
                            color = textColor,
                            fontWeight = FontWeight.Bold
                        )
                        // The switch keeps no state of its own: checked follows
                        // themeConfig.isDarkMode, and the callback ignores the new value and calls
                        // toggleDarkMode, so the thumb moves only after the view model emits the
                        // changed config.
                        Switch(
                            checked = themeConfig.isDarkMode,
                            onCheckedChange = { viewModel.toggleDarkMode() }
                        )
                    }

                    Spacer(modifier = Modifier.height(4.dp))
                    // The section headings, field labels and Apply/Reset captions in this dialog
                    // are fixed English text, unlike the title, mode label and preset names, which
                    // come from Strings.
                    Text(
                        text = "Presets",
                        style = MaterialTheme.typography.labelMedium,
                        color = secondaryText,
                        fontWeight = FontWeight.Bold
                    )

                    // Preset Buttons
                    AppPresetTheme.values().forEach { preset ->
                        val presetSelected = (themeConfig.preset == preset)
                        // Tapping a preset calls setPresetTheme; the preset equal to
                        // themeConfig.preset is marked with a textColor fill at 10% alpha and a 2
                        // dp textColor border.
                        OutlinedButton(
                            onClick = { viewModel.setPresetTheme(preset) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = if (presetSelected) textColor.copy(alpha = 0.1f) else Color.Transparent
                            ),
                            border = BorderStroke(
                                if (presetSelected) 2.dp else 1.dp,
                                if (presetSelected) textColor else borderCol
                            )
                        ) {
                            // This when is an expression, so Kotlin requires it to cover every
                            // AppPresetTheme value; a new preset will not compile until its label
                            // key is added here.
                            val label = when (preset) {
                                AppPresetTheme.NOBLE_GREY -> Strings.get("preset_noble", currentLang)
                                AppPresetTheme.TITANIUM_DARK -> Strings.get("preset_titanium", currentLang)
                                AppPresetTheme.SILVER_LIGHT -> Strings.get("preset_silver", currentLang)
                                AppPresetTheme.HIGH_CONTRAST -> Strings.get("preset_high_contrast", currentLang)
                            }
                            Text(
                                text = label,
                                color = textColor,
                                fontWeight = if (presetSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "Custom Hex Colors (Optional)",
                        style = MaterialTheme.typography.labelMedium,
                        color = secondaryText,
                        fontWeight = FontWeight.Bold
                    )

                    // Edits only change the local text; nothing reaches the view model until
                    // Apply. No format check is made here, and the text is passed on exactly as
                    // typed.
                    OutlinedTextField(
                        value = bgHexInput,
                        onValueChange = { bgHexInput = it },
                        label = { Text("Background Hex (e.g. #F5F7F9)") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = cardHexInput,
                        onValueChange = { cardHexInput = it },
                        label = { Text("Card Surface Hex") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = textHexInput,
                        onValueChange = { textHexInput = it },
                        label = { Text("Primary Text Hex") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )

                    // Apply and Reset share the row equally through weight(1f) each.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // takeIf turns blank fields into null, so filling in only the background
                        // and pressing Apply sends, for example, bgHex "#F5F7F9" with null cardHex
                        // and textHex; accentHex is always null from this dialog.
                        Button(
                            onClick = {
                                viewModel.setCustomColors(
                                    bgHex = bgHexInput.takeIf { it.isNotBlank() },
                                    cardHex = cardHexInput.takeIf { it.isNotBlank() },
                                    textHex = textHexInput.takeIf { it.isNotBlank() },
                                    accentHex = null
                                )
                            },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(containerColor = textColor)
                        ) {
                            Text("Apply", color = cardBg)
                        }

                        // The three fields are cleared here before resetCustomColors is called,
                        // because the remembered inputs are not seeded again while the dialog
                        // stays open and would otherwise keep showing the old text.
                        OutlinedButton(
                            onClick = {
                                bgHexInput = ""
                                cardHexInput = ""
                                textHexInput = ""
                                viewModel.resetCustomColors()
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text("Reset", color = textColor)
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = { showThemeDialog = false },
                    colors = ButtonDefaults.buttonColors(containerColor = textColor)
                ) {
                    // As in the language dialog, Close only sets its flag to false, so theme
                    // changes already applied stay in place.
                    Text(text = Strings.get("close", currentLang), color = cardBg)
                }
            },
            containerColor = cardBg
        )
    }
}
