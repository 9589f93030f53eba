/*
 * Carries no data: its class alone marks that a client attached, and instances come only from
 * Builder.
 */
package swipe.lib.signals;

import java.io.Serializable;

public class ClientConnectedEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private ClientConnectedEvent(Builder builder) {
		
	}
	
	public static class Builder {

		public ClientConnectedEvent build() {
			return new ClientConnectedEvent(this);
		}
	}
}
