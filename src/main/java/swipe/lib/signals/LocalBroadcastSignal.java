/*
 * Publishes Serializable payloads through the app-local LocalBroadcastManager. It uses the same
 * "__." plus canonical class name action that LocalBroadcastPort registers for. setContext must be
 * called first; until then every send is silently dropped.
 */
package swipe.lib.signals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * A signal that facilitates communication of signals between different parts of the same application.
 */
public  class LocalBroadcastSignal<T extends Serializable> {
	private Context context;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void send(T data) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction("__." + data.getClass().getCanonicalName());
			intent.putExtra("data", data); // the signal data
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void sendUnchecked(Serializable o) {
		send((T)o);
	}
	
	public void sendSync(T data) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction("__." + data.getClass().getCanonicalName());
			intent.putExtra("data", data); // the signal data
			// Unlike send, this delivers to matching receivers before returning.
			LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
		}
	}

}
