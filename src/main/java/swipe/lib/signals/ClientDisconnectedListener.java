/*
 * Reflective signals call receive because its single parameter is the event class.
 */
package swipe.lib.signals;

public interface ClientDisconnectedListener {
	public void receive(ClientDisconnectedEvent event);
}
