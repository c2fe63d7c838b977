package com.example.data.model

/**
 * The face-up and matched flags are vars, so they change the card in place instead of producing a
 * copy.
 */
data class MemoryCard(
    val id: Int,
    val text: String,
    val pairId: Int,
    var isFaceUp: Boolean = false,
    var isMatched: Boolean = false
)
