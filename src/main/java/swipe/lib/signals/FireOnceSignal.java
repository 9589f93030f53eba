/*
 * Delivers one event to its listeners and then forgets all of them, so each registration fires at
 * most once. send calls Port instances directly first. It then invokes, by reflection, every
 * one-parameter public method of each other listener whose parameter type is exactly the event
 * class. Finally it clears both sets, so listeners must be added again for the next event. Because
 * it is itself a Port, it can be chained behind another signal.
 */
package swipe.lib.signals;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FireOnceSignal<T, K> implements Port<T> {
	/**
	 * Listeners reached by reflection; null until the first add and after every send.
	 */
	private Set<K> ports;
	private Set<Port<T>> typedPorts;
	private Class<T> clazz;
	
	public FireOnceSignal(Class<T> eventClass) {clazz = eventClass;}
	
	public void add(K port) {
		if (ports == null) 
			ports = new HashSet<K>();
		ports.add(port);
	}
	
	public void add(Port<T> port) {
		if (typedPorts == null) 
			typedPorts = new HashSet<Port<T>>();
		typedPorts.add(port);
	}
	
	public void remove(K port) {
		if (ports != null && ports.contains(port)) 
			ports.remove(port);
	}
	
	public void remove(Port<T> port) {
		if (typedPorts != null && typedPorts.contains(port)) 
			typedPorts.remove(port);
	}
	
	public void removeAll() {
		if (ports != null)
			ports.clear();
		ports = null;
		if (typedPorts != null)
			typedPorts.clear();
		typedPorts = null;
	}
	
	public void send(T data) {
					
		 if (typedPorts != null) {
			for (Iterator<Port<T>> i = typedPorts.iterator(); i.hasNext();) {
				Port<T> p = i.next();
				 p.receive(data);
			}
		}
		if (ports != null) {
			 for (Iterator<K> i = ports.iterator(); i.hasNext();) {
				 K p = i.next();
				 try {		
					 boolean found = false;
					 for (Method m: p.getClass().getMethods()) {
						 if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0].equals(clazz)) {
							 found = true;
							 m.setAccessible(true);
							 m.invoke(p, data); // just assume there is a matching function and it is of the correct type
						 }
					 }
					 
					if (!found) {
						Log.e("SIGNAL", "Listener configured, but no matching function found for event :" + clazz + " and class " + p);
					}

				 } catch ( IllegalArgumentException e) {
						// A failing listener is logged and skipped; the loop carries on with the
						// next one.
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
			}
			
		}
		
		// Clearing after delivery is what makes this signal one-shot.
		removeAll();
	}

	@Override
	public void receive(T data) {
		send(data);
	}
}
