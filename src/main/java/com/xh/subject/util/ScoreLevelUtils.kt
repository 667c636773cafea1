/*
 * Grades an average against a minimum score into levels 0 to 3. For example, with minimum 60 and
 * average 85, the average misses 90 but meets 80, giving level 1.
 */
package com.xh.subject.util

fun Int.getScoreLevel(averageScore: Int): Int {
    val comparison = averageScore.toDouble()
    val base = this.toDouble()
    return if (comparison >= 75 + base * 0.25) {
        0
    } else if (comparison >= 50 + base * 0.50) {
        1
    } else if (averageScore >= this) {
        2
    } else {
        3
    }
}

@JvmName("scoreLevelOf") fun getScoreLevel(minScore: Int, averageScore: Int): Int = minScore.getScoreLevel(averageScore)
