package app.drawing;

import graphics.BaseDrawer;

public class Interpolation extends BaseDrawer {

    /**
     * 1 - cos45 is about 0.293, so with b = 10 lerp(4, 10, true) gives about 6.93.
     */
    static final double cos45Degrees = Math.cos(Math.toRadians(45));

    // When enabled, adds the corner inset (1 - cos 45°) * b to a
    public static float lerp(float a, float b, boolean addInset) {
        return (float)(addInset ? (a + ((1 - cos45Degrees) * b)) : a);
    }

    // Same as lerp, with a scaled by 1.5
    public static float lerpScaled(float a, float b, boolean addInset) {
        return (float)(addInset ? (a * 1.5f + ((1 - cos45Degrees) * b)) : a * 1.5f);
    }

    protected Interpolation() {
        super(null);
    }

}
