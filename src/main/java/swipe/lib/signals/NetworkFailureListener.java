/*
 * Reflective signals call receive because its single parameter is the event class.
 */
package swipe.lib.signals;

public interface NetworkFailureListener {
	public void receive(NetworkFailureEvent event);
}
