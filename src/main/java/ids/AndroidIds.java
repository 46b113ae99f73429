package ids;

import android.content.Context;
import android.provider.Settings;

public final class AndroidIds {

    /**
     * The Android id (Settings.Secure.ANDROID_ID); null when the system has none.
     */
    public static String getId(Context context) {
        // Looked up from the system on every call; nothing is cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private AndroidIds() {
    }
}
