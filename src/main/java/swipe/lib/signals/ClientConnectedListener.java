/*
 * Reflective signals call receive because its single parameter is the event class.
 */
package swipe.lib.signals;

public interface ClientConnectedListener {
	public void receive(ClientConnectedEvent event);
}
