package com.example.data.model

/**
 * Seven modes, HOME through STATS, with no data attached to them.
 */
enum class MathMode {
    HOME,
    LEARN_TABLES,
    PRACTICE_SKILLS,
    FILL_EQUATION,
    MEMORY_GAME,
    CHECK_ANSWERS,
    STATS
}
