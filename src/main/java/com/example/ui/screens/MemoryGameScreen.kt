/*
 * Renders the memory card game screen from state held in MainViewModel. MemoryGameScreen collects
 * the memory state, language and theme flows, then draws a header with back and restart buttons, a
 * pairs and moves strip, and either a victory panel or a four-column card grid. Each card is drawn
 * by MemoryCardItem, and its click goes to viewModel.flipCard. The code here never changes game
 * state itself: it reads the state and forwards taps and restarts to the view model, and each new
 * emission recomposes the screen.
 */
package com.example.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.MathMode
import com.example.data.model.MemoryCard
import com.example.ui.theme.AppThemeConfig
import com.example.ui.viewmodel.MainViewModel
import com.example.util.Strings

@Composable
fun MemoryGameScreen(
    viewModel: MainViewModel,
    modifier: Modifier = Modifier
) {
    // collectAsState makes every section below recompose whenever any of these three flows emits,
    // so scores, cards and the won flag always reflect the latest state.
    val state by viewModel.memoryState.collectAsState()
    val currentLang by viewModel.currentLanguage.collectAsState()
    val theme by viewModel.themeConfig.collectAsState()

    // These four theme colors are reused by role swapping: primaryText also fills the play-again
    // button and face-up cards, and cardFace is the text color on top of them.
    val primaryText = theme.primaryTextColor
    val secondaryText = theme.secondaryTextColor
    val cardFace = theme.cardColor
    val cardBorder = theme.cardBorderColor

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(modifier = Modifier.height(12.dp))

        // Top Navigation Bar
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back leaves the game by switching the app's mode to LEARN_TABLES, not by popping a
            // back stack.
            IconButton(
                onClick = { viewModel.navigateTo(MathMode.LEARN_TABLES) },
                modifier = Modifier.testTag("memory_back_button")
            ) {
                Icon(Icons.Default.ArrowBack, "Back", tint = primaryText)
            }

            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                Text(
                    text = Strings.get("memory_game_title", currentLang),
                    style = MaterialTheme.typography.titleMedium,
                    color = primaryText,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = Strings.get("memory_game_sub", currentLang),
                    style = MaterialTheme.typography.labelSmall,
                    color = secondaryText
                )
            }

            // The argument 8 is the same literal used by the play-again button, so both buttons
            // start identical games; change them together.
            IconButton(
                onClick = { viewModel.startMemoryGame(8) },
                modifier = Modifier.testTag("memory_restart_button")
            ) {
                Icon(Icons.Default.Refresh, "Restart Game", tint = primaryText)
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Score / Progress Strip (Styled with cardColor)
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(3.dp, RoundedCornerShape(14.dp))
                .border(1.dp, cardBorder, RoundedCornerShape(14.dp)),
            shape = RoundedCornerShape(14.dp),
            color = cardFace
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(Strings.get("pairs_word", currentLang), style = MaterialTheme.typography.labelSmall, color = secondaryText)
                    // Both numbers come straight from state and are not computed here; for
                    // example, 3 pairs found of 8 shows "3 / 8".
                    Text(
                        text = "${state.pairsFound} / ${state.totalPairs}",
                        style = MaterialTheme.typography.titleMedium,
                        color = primaryText,
                        fontWeight = FontWeight.Bold
                    )
                }
                
                // Divider
                Box(modifier = Modifier.height(24.dp).width(1.dp).background(cardBorder))
                
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(Strings.get("moves_word", currentLang), style = MaterialTheme.typography.labelSmall, color = secondaryText)
                    Text(
                        text = state.movesCount.toString(),
                        style = MaterialTheme.typography.titleMedium,
                        color = primaryText,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // When isGameWon is true, the grid is not composed at all, so no card can be tapped after
        // a win until a restart replaces the state.
        if (state.isGameWon) {
            // Done screen
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(8.dp, RoundedCornerShape(24.dp))
                    .border(1.dp, cardBorder, RoundedCornerShape(24.dp))
                    .padding(vertical = 24.dp),
                shape = RoundedCornerShape(24.dp),
                color = cardFace
            ) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Icon(
                        Icons.Default.EmojiEvents,
                        contentDescription = "Victory",
                        modifier = Modifier.size(64.dp),
                        tint = primaryText
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = Strings.get("great_job", currentLang),
                        style = MaterialTheme.typography.headlineMedium,
                        color = primaryText,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // With totalPairs 8 and movesCount 12 this reads "8 <pairs word> - 12 <moves
                    // word>!", using the same localized words as the strip above.
                    Text(
                        text = "${state.totalPairs} ${Strings.get("pairs_word", currentLang)} - ${state.movesCount} ${Strings.get("moves_word", currentLang)}!",
                        style = MaterialTheme.typography.bodyMedium,
                        color = secondaryText,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(
                        onClick = { viewModel.startMemoryGame(8) },
                        modifier = Modifier.fillMaxWidth().height(50.dp).testTag("memory_play_again"),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryText),
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Text(Strings.get("play_again", currentLang), color = cardFace, fontWeight = FontWeight.Bold)
                    }
                }
            }
        } else {
            // Grid of cards, four per row
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Each card gets one cell, and the grid takes the height left over by its
                // weight(1f). The onClick lambda captures this card instance and passes it to
                // flipCard, so the view model receives the card as it was at this recomposition.
                items(state.cards) { card ->
                    MemoryCardItem(
                        card = card,
                        themeConfig = theme,
                        onClick = { viewModel.flipCard(card) }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Draws one card and animates its flip. The target angle is 180 when the card is face-up or
 * matched and 0 otherwise, tweened over 300 ms. A card the view model turns back down therefore
 * animates back as well.
 */
@Composable
fun MemoryCardItem(
    card: MemoryCard,
    themeConfig: AppThemeConfig,
    onClick: () -> Unit
) {
    // Flip target animate
    val rotation by animateFloatAsState(
        targetValue = if (card.isFaceUp || card.isMatched) 180f else 0f,
        animationSpec = tween(durationMillis = 300),
        label = "cardFlip"
    )

    // The same theme roles as the screen, so the card's colors track any theme change passed in.
    val primaryText = themeConfig.primaryTextColor
    val secondaryText = themeConfig.secondaryTextColor
    val cardFace = themeConfig.cardColor
    val cardBorder = themeConfig.cardBorderColor
    
    // Determine which side to show
    val isFront = rotation > 90f

    // Raised cards (face-up or matched) get a deeper shadow than cards lying face down.
    val cardElevation = if (card.isFaceUp || card.isMatched) 6.dp else 2.dp
    // isMatched is checked first, so a card that is both matched and face-up takes the faded
    // matched look rather than the strong face-up fill.
    val backgroundColor = when {
        card.isMatched -> cardBorder.copy(alpha = 0.3f) // Subtle background when matched
        card.isFaceUp -> primaryText // Face-up cards use the primary text color
        else -> cardFace // Neutral card back
    }
    // Only matched cards change their border; face-up and face-down cards share cardBorder.
    val borderColor = when {
        card.isMatched -> secondaryText
        else -> cardBorder
    }

    // Clicks are enabled only while the card is neither matched nor face-up. Tapping a shown card
    // therefore never reaches flipCard, and the view model only ever receives face-down, unmatched
    // cards from here.
    Surface(
        modifier = Modifier
            .aspectRatio(0.85f)
            .shadow(cardElevation, RoundedCornerShape(14.dp))
            .graphicsLayer {
                // The whole surface, including its background and border, turns around the
                // vertical axis by the animated angle.
                rotationY = rotation
                // cameraDistance is in pixels, so scaling by density keeps the perspective of the
                // flip alike across screen densities.
                cameraDistance = 12f * density
            }
            .clip(RoundedCornerShape(14.dp))
            .border(1.dp, borderColor, RoundedCornerShape(14.dp))
            .clickable(
                enabled = !card.isMatched && !card.isFaceUp,
                onClick = onClick
            )
            .testTag("memory_card_${card.id}"),
        shape = RoundedCornerShape(14.dp),
        color = backgroundColor
    ) {
        // Without this counter-rotation, content shown after the surface passes 90 degrees would
        // appear mirrored.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Counter-rotates the front content so its text is not mirrored
                    if (isFront) rotationY = 180f
                },
            contentAlignment = Alignment.Center
        ) {
            // isFront switches when the rotation crosses 90 degrees, where the card is edge-on and
            // invisible. During a flip from 0 to 180 the back text is swapped for the face text at
            // about the halfway point of the 300 ms animation, so the change is hidden.
            if (isFront) {
                // The text color contrasts with the background chosen above. A matched card shows
                // secondaryText on the faded border fill; a face-up card shows cardFace on the
                // primaryText fill.
                Text(
                    text = card.text,
                    color = if (card.isMatched) secondaryText else cardFace,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // Card back
                Text(
                    text = "E",
                    color = primaryText,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }
    }
}
