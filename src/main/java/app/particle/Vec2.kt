/*
 * Holds a mutable two-dimensional offset, with both components starting at zero.
 */
package app.particle

import java.util.Random

class Vec2(random: Random) {
    var offsetX = 0F
    var offsetY = 0F
}
