/*
 * One trophy's text keys, icon, unlock flag and progress toward maxProgress.
 */
package com.example.data.model

data class TrophyItem(
    val id: String,
    val titleKey: String,
    val descKey: String,
    val icon: String,
    val isUnlocked: Boolean,
    val currentProgress: Int,
    val maxProgress: Int
)
