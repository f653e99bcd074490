/*
 * Stand-in for the colour-picker library, which no registry serves: only the wheel type that the
 * callers name. The stand-in dialog draws no wheel.
 */
package tech.ads;

public class ColorWheel {

    public enum WheelType {
        FLOWER
    }
}
