/*
 * Sends a Serializable payload as a broadcast in the "data" extra, with action "__." plus its
 * runtime canonical class name, which BroadcastPort matches. A non-null package restricts delivery
 * to that application.
 */
package swipe.lib.signals;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public  class BroadcastSignal<T extends Serializable> {
	private final String applicationPackage;
	
	public BroadcastSignal(String applicationPackage) {
		this.applicationPackage = applicationPackage;
	}
	
	public void send(T data, Context context) {
		Intent intent = new Intent();
		if (applicationPackage != null) intent.setPackage(applicationPackage);
		intent.setAction("__." + data.getClass().getCanonicalName());
		intent.putExtra("data", data); // the signal data
		context.sendBroadcast(intent);
	}
}
