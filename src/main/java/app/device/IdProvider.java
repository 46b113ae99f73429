/*
 * Supplies a device identifier string through a single method.
 */
package app.device;

public interface IdProvider {
	String getId();
}
