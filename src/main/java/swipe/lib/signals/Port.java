package swipe.lib.signals;

/**
 * Port
 * 
 * An interface to receive data from a port. Generic type that is passed into the port.
 * 
 */
public interface Port<T> {
	public void receive(T data);
}
