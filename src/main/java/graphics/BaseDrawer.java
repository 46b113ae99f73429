package graphics;

import app.drawing.DrawableTarget;

/**
 * Base of the drawing helpers; it keeps the target it draws on, which may be null.
 */
public class BaseDrawer {
    protected final DrawableTarget target;

    /**
     * Subclasses read target directly, so each must allow for null.
     */
    protected BaseDrawer(DrawableTarget target) {
        this.target = target;
    }
}
