package app.playback;

public final class Interpolator {

    /**
     * Returns (value - origin) * factor + offset. Example: value 5, origin 2, factor 3 and offset 1 give 10.
     */
    public static float lerp(float value, float origin, float factor, float offset) {
        return ((value - origin) * factor) + offset;
    }
}
