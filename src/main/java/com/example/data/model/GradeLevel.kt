/*
 * Grade bands, each pairing a string label key with a maxTable limit that rises from 5 to 50.
 */
package com.example.data.model

enum class GradeLevel(val labelKey: String, val maxTable: Int) {
    GRADE_1_2("grade_1_2", 5),
    GRADE_3("grade_3", 10),
    GRADE_4("grade_4", 20),
    GRADE_5_PLUS("grade_5_plus", 50)
}
