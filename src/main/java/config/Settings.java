/*
 * Builds a settings object from text fields, a flag and two integers.
 */
package config;

public class Settings {
    public Settings(String name, String description, String mode, String log, String extraText, String detailText,
            boolean option, int firstValue, int secondValue) {
    }

    /**
     * The short form delegates with null extra and detail texts and zero for both numbers.
     */
    public Settings(String name, String description, String mode, String log, boolean option) {
        this(name, description, mode, log, null, null, option, 0, 0);
    }

}
