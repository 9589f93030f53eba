/*
 * Carries no data: its class alone marks that a client detached, and instances come only from
 * Builder.
 */
package swipe.lib.signals;

import java.io.Serializable;

public class ClientDisconnectedEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private ClientDisconnectedEvent(Builder builder) {
		
	}

	public static class Builder {

		public ClientDisconnectedEvent build() {
			return new ClientDisconnectedEvent(this);
		}
	}

}
