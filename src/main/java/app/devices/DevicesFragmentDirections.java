/*
 * Supplies the navigation action from the device list screen to the device info screen through a
 * static companion, whose getter returns an action-only direction carrying no arguments.
 */
package app.devices;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.gartaro.hardwaretools.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DevicesFragmentDirections {

    public static final DevicesFragmentDirections.Companion companion = new DevicesFragmentDirections.Companion(null);

    public static final class Companion {
        /**
         * Each call builds a new direction object.
         */
        public final NavDirections getActionToDeviceInfo() {
            return new ActionOnlyNavDirections(R.id.action_devicesFragment_to_deviceInfoFragment);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
