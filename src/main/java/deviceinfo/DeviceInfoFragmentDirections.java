/*
 * Builds the navigation directions that lead out of the device info screen, one method per
 * destination. Each method returns a new ActionOnlyNavDirections that holds only an action id from
 * R and no arguments. Callers reach the methods through the static companion field, which is built
 * once through the public marker constructor.
 */
package deviceinfo;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.gartaro.hardwaretools.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds no state of its own, and every direction comes from the shared companion.
 */
public final class DeviceInfoFragmentDirections {

    /**
     * Shared Companion instance that builds navigation directions from the device info screen.
     */
    public static final DeviceInfoFragmentDirections.Companion companion = new DeviceInfoFragmentDirections.Companion(null);

    /**
     * Each call returns a new argument-free direction from the device info screen.
     */
    public static final class Companion {
        /**
         * Leads to the DMX fader screen, and like every method here it builds a new object on each
         * call.
         */
        public final NavDirections actionDmxTesting() {
            return new ActionOnlyNavDirections(R.id.action_deviceInfoFragment_to_dmxFaderFragment);
        }

        public final NavDirections actionStandAlone() {
            return new ActionOnlyNavDirections(R.id.action_deviceInfoFragment_to_standAloneFragment);
        }

        public final NavDirections actionSettings() {
            return new ActionOnlyNavDirections(R.id.action_deviceInfoFragment_to_settingsFragment);
        }

        public final NavDirections actionEthernet() {
            return new ActionOnlyNavDirections(R.id.action_deviceInfoFragment_to_ethernetFragment);
        }

        public final NavDirections actionSut() {
            return new ActionOnlyNavDirections(R.id.action_deviceInfoFragment_to_sutFragment);
        }

        public final NavDirections actionFirmware() {
            // The firmware screen reached from here returns to the device list through
            // FirmwareFragmentDirections.
            return new ActionOnlyNavDirections(R.id.action_deviceInfoFragment_to_firmwareFragment);
        }

        /**
         * Back to the device list.
         */
        public final NavDirections actionAppName() {
            return new ActionOnlyNavDirections(R.id.action_deviceInfoFragment_to_devicesFragment);
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored, and the call goes on to the private constructor; the
         * static field passes null.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
