/*
 * Holds mutable particle state: plain and nullable weight and speed, range bounds and step size.
 */
package app.particle

import java.util.Random

class Particle(
    val random : Random
) {
    var weight = 0.0
    var boxedWeight: Double? = null
    var speed = 0F
    var boxedSpeed: Float? = null
    var minValue = -1F
    var maxValue = 1F

    var step = 0.2F
}
