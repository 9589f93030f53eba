package swipe.lib.signals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A port that takes messages coming from a local broadcast messagesys. To be activated with a Context.
 * T must be a serializable object.
 */
public class LocalBroadcastPort<T extends Serializable, K> extends BroadcastReceiver {
	private Set<K> ports;
	private Class<T> dataType;
	private LocalBroadcastManager lbm;
	
	public LocalBroadcastPort(Class<T> dataType) {
		this.dataType = dataType;
	}
	
	public void add(K port) {
		if (ports == null)
			ports = new HashSet<K>();
		if (!ports.contains(port)) {
			ports.add(port);
		}
	}
	
	public void activate(Context context) {
		if (lbm == null) {
			lbm = LocalBroadcastManager.getInstance(context);
			IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction("__." + dataType.getCanonicalName());
		    lbm.registerReceiver(this, intentFilter);
		}	
	}
	
	public void remove(K port) {
		if (ports != null && ports.contains(port))
			ports.remove(port);
		if (ports != null && ports.size() == 0) {
			ports = null;
		}
	}
	
	public void removeAll() {
		if (ports != null)
			ports.clear();
		ports = null;
	}
	
	public void deactivate(Context context)  {
		lbm.unregisterReceiver(this);
		lbm = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ports != null) {
			for (Iterator<K> i = ports.iterator(); i.hasNext();) {
				K p = i.next();
				sendTo(p, (T)(intent.getExtras().getSerializable("data")));
			}
		}
	}
	
	/*
	 * Not able to infer different types could be problem when depending on the values passed
	 */
	private void sendTo(K port, T data) {
		try {
			boolean found = false;
	   	 	for (Method m: port.getClass().getMethods()) {
			 if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0].equals(dataType)) {
				 found = true;
				 m.setAccessible(true);
				 m.invoke(port, data); // just assume there is a matching function and it is of the correct type
			 }
	   	 	}
	   	 
			if (!found) {
			Log.e("SIGNAL", "Listener configured, but no matching function found for event :" + dataType + " and class " + port);
			}
			 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
}
