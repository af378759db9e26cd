package app.playback;

public final class Interpolator {

    /**
     * Returns (val - min) * max + invum. Example: val 5, min 2, max 3 and invum 1 give 10.
     */
    public static float lerp(float val, float min, float max, float invum) {
        return ((val - min) * max) + invum;
    }
}
