/*
 * Fetches the device id from AndroidIds.getId on the first getId call and returns that same value
 * on every later call.
 */
package app.device;

import android.content.Context;

import ids.AndroidIds;

public class DeviceIdProvider implements IdProvider {
	private final Context context;

	/**
	 * Set after the first fetch rather than testing cachedId for null, so a null id is also cached
	 * and never fetched again.
	 */
	private boolean loaded = false;

	private String cachedId;

	public DeviceIdProvider(Context context) {
		this.context = context;
	}

	@Override
	public String getId() {
		if (!loaded) {
			cachedId = AndroidIds.getId(context);
			loaded = true;
		}
		return cachedId;
	}
}
