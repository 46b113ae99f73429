package firmware;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.gartaro.hardwaretools.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds only the Companion, whose one direction goes back to the device list.
 */
public final class FirmwareFragmentDirections {

    /**
     * Shared Companion instance that builds navigation directions from the firmware screen.
     */
    public static final FirmwareFragmentDirections.Companion companion = new FirmwareFragmentDirections.Companion(null);

    public static final class Companion {
        /**
         * Each call returns a new argument-free direction to the device list.
         */
        public final NavDirections actionFirmware() {
            return new ActionOnlyNavDirections(R.id.action_firmwareFragment_to_devicesFragment);
        }

        private Companion() {
        }

        /**
         * The marker argument is never read; the companion field passes null.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
