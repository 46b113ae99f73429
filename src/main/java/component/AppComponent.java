package component;

import android.content.Context;

/**
 * Built by ObjectProvider, a new one on every call; it keeps the context it is given.
 */
public final class AppComponent {
    /**
     * Held for the component's lifetime; the reference is kept, not copied.
     */
    private final Context context;

    public AppComponent(Context context) {
        this.context = context;
    }
}
