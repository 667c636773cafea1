/*
 * Holds two integers, score and scale, with data-class equality and copy.
 */
package com.xh.voicengine.entity

data class Weight(var score: Int, var scale: Int)
