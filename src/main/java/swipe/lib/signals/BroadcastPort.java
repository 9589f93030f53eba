/*
 * Receives system broadcasts that carry one Serializable type and hands each payload to a set of
 * listener objects through reflection. The receiver registers itself with the given Context when
 * the first listener is added. It unregisters when the last listener is removed or removeAll runs.
 * It listens for the action "__." plus dataType's canonical name, the same form
 * BroadcastSignal.send builds from the payload's runtime class, so only payloads of exactly that
 * class arrive.
 */
package swipe.lib.signals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A port that takes messages coming from a broadcast messagesys. To be registered as a listener in a Context.
 * T must be a serializable object.
 */
public class BroadcastPort<T extends Serializable, K> extends BroadcastReceiver {
	/**
	 * Holds both generic listeners and Port instances in one set. It is null whenever there are no
	 * listeners, which lets add lazily rebuild it and register again.
	 */
	private Set<Object> ports;
	private Class<T> dataType;
	/**
	 * Keeps the receiver from being registered or unregistered with the Context twice.
	 */
	private boolean registered;
	
	public BroadcastPort(Class<T> dataType) {
		this.dataType = dataType;
	}
	
	public void add(K port, Context context) {
		if (ports == null)
			ports = new HashSet<Object>();
		if (!ports.contains(port)) {
			ports.add(port);
			activate(context);
		}
	}
	
	public void add(Port<T> port, Context context) {
		if (ports == null)
			ports = new HashSet<Object>();
		if (!ports.contains(port)) {
			ports.add(port);
			activate(context);
		}
	}
	
	private void activate(Context context) {
		if (!registered) {
			 registered = true;
			 IntentFilter intentFilter = new IntentFilter();
		     intentFilter.addAction("__." + dataType.getCanonicalName());
		     context.registerReceiver(this, intentFilter);
		}	
	}
	
	public void remove(K port, Context context) {
		if (ports != null && ports.contains(port))
			ports.remove(port);
		// Dropping the emptied set to null and unregistering keeps to the null-means-idle rule, so
		// the next add registers the receiver again.
		if (ports != null && ports.size() == 0) {
			ports = null;
			deactivate(context);
		}
	}
	
	public void remove(Port<T> port, Context context) {
		if (ports != null && ports.contains(port))
			ports.remove(port);
		if (ports != null && ports.size() == 0) {
			ports = null;
			deactivate(context);
		}
	}
	
	public void removeAll(Context context) {
		if (ports != null)
			ports.clear();
		ports = null;
		deactivate(context);
	}
	
	private void deactivate(Context context)  {
		if (registered) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ports != null) {
			// Dispatch walks a copy of the set, so a listener that adds or removes ports from its
			// callback does not disturb this loop.
			for (Iterator<Object> i = new ArrayList<Object>(ports).iterator(); i.hasNext();) {
				Object p = i.next();
				// The payload is read from the "data" extra, where BroadcastSignal puts it, and
				// cast without a check.
				sendTo(p, (T)(intent.getExtras().getSerializable("data")));
			}
		}
	}
	
	/*
	 * Not able to infer different types could be problem when depending on the values passed
	 */
	private void sendTo(Object port, T data) {
		try {
			boolean found = false;
			 for (Method m: port.getClass().getMethods()) {
				 // Every public method, inherited ones included, that takes exactly one parameter
				 // of exactly dataType is invoked. A method taking a supertype does not match, and
				 // several matching methods are all called.
				 if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0].equals(dataType)) {
					 found = true;
					 m.setAccessible(true);
					 m.invoke(port, data); // just assume there is a matching function and it is of the correct type
				 }
			 }
			 
			if (!found) {
				Log.e("SIGNAL", "Listener configured, but no matching function found for event :" + dataType + " and class " + port.getClass().getCanonicalName());
			}
			 
		} catch (IllegalArgumentException e) {
			// An exception skips the remaining methods of this listener only; onReceive still
			// passes the payload to the other listeners.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}

}
