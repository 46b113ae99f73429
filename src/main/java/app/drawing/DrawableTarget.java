/*
 * Receives a drawable and its bounds, and reports its scale and whether it is animating.
 */
package app.drawing;

import android.graphics.drawable.Drawable;

public interface DrawableTarget {
    float getScale();
    boolean isAnimating();
    void setDrawable(Drawable drawable);
    void setBounds(int left, int top, int right, int bottom);
}
