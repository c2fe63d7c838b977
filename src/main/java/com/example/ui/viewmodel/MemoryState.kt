/*
 * Read-only snapshot of a memory card round whose defaults describe an unstarted game: no cards,
 * no selection, zero counts and eight total pairs.
 */
package com.example.ui.viewmodel

import com.example.data.model.MemoryCard

data class MemoryState(
    val cards: List<MemoryCard> = emptyList(),
    val firstSelectedCardId: Int? = null,
    val secondSelectedCardId: Int? = null,
    val pairsFound: Int = 0,
    val totalPairs: Int = 8,
    val movesCount: Int = 0,
    val isGameWon: Boolean = false,
    val durationSeconds: Long = 0L,
    val isBusy: Boolean = false
)
