/*
 * Enumerates four Wi-Fi modes: DUAL, NONE, STATION and ACCESS.
 */
package com.gartaro.hardwaretools.helpers;

public enum WifiMode {
    DUAL, NONE, STATION, ACCESS
}
