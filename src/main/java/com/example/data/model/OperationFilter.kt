package com.example.data.model

/**
 * Three operation choices: multiplication, division or mixed.
 */
enum class OperationFilter {
    MULTIPLICATION,
    DIVISION,
    MIXED
}
