/*
 * Marker event with no data, built only through Builder.build(); the private constructor ignores
 * the builder it receives.
 */
package swipe.lib.signals;

import java.io.Serializable;

public class NetworkFailureEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private NetworkFailureEvent(Builder builder) {
		
	}
	
	public static class Builder {

		public NetworkFailureEvent build() {
			return new NetworkFailureEvent(this);
		}
	}
}
