/*
 * Fans one event out to four kinds of listeners: Port objects called directly, plain objects whose
 * matching method is found by reflection, one-shot objects forgotten after the next send, and
 * MessageHandlers that forward Parcelable events to their clients. Each kind lives in its own
 * lazily created set, so adding is idempotent and a null set means none. Being a Port itself, a
 * signal can be attached to another signal. receiveUnchecked lets MessageHandler deliver payloads
 * whose class it has compared with getEventClass at run time.
 */
package swipe.lib.signals;

import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Signal
 * 
 * A signal that contains zero or more ports attached to it. All the ports should be able to receive
 * the objects of the type of the signal.
 * 
 *  Assertions: add and remove are idempotent.
 *   
 */
@SuppressWarnings("unchecked")
public class Signal<T, K> implements Port<T> {
	private Set<K> ports;
	/**
	 * Listeners for the next send only; remove(K) also takes them out of this set.
	 */
	private Set<K> oncePorts;
	private Set<Port<T>> typedPorts;
	private Set<MessageHandler> handlers;
	private Class<T> clazz;
	
	public Signal(Class<T> eventClass) {clazz = eventClass;}
	
	/**
	 * MessageHandler compares this with an incoming payload's class to decide which signals
	 * receive it.
	 */
	public Class<T> getEventClass() {
		return clazz;
	}
	
	public void add(K port) {
		if (ports == null) 
			ports = new HashSet<K>();
		if (!ports.contains(port))
			ports.add(port);
	}
	
	public void addOnce(K port) {
		if (oncePorts == null) 
			oncePorts = new HashSet<K>();
		if (!oncePorts.contains(port))
			oncePorts.add(port);
	}
	
	public void add(Port<T> port) {
		if (typedPorts == null) 
			typedPorts = new HashSet<Port<T>>();
		if (!typedPorts.contains(port))
			typedPorts.add(port);
	}
	
	public void add(MessageHandler handler) {
		if (handlers == null) 
			handlers = new HashSet<MessageHandler>();
		if (!handlers.contains(handler))
			handlers.add(handler);
	}
	
	public void remove(K port) {
		if (ports != null && ports.contains(port)) 
			ports.remove(port);
		if (oncePorts != null && oncePorts.contains(port)) 
			oncePorts.remove(port);		
	}
	
	public void remove(Port<T> port) {
		if (typedPorts != null && typedPorts.contains(port)) 
			typedPorts.remove(port);
	}
	
	public void remove(MessageHandler handler) {
		if (handlers != null && handlers.contains(handler)) 
			handlers.remove(handler);
	}
	
	public void removeAll() {
		if (ports != null)
			ports.clear();
		ports = null;
		if (typedPorts != null)
			typedPorts.clear();
		typedPorts = null;
		if (oncePorts != null)
			oncePorts.clear();
		oncePorts = null;
		if (handlers != null)
			handlers.clear();
		handlers = null;
	}
	
	/**
	 * Delivery order is typed ports, reflective ports, one-shot ports, then handlers. An exception
	 * from Port.receive is not caught here and ends the send.
	 */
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
				 sendTo(p, data);
			}
		}
		
		if (oncePorts != null) {
			 for (Iterator<K> i = oncePorts.iterator(); i.hasNext();) {
				 K p = i.next();
				 sendTo(p, data);
			}
			 // Dropping the set after one pass is what makes addOnce listeners fire only once.
			 oncePorts = null;
		}
		
		if (handlers != null) {
			for (Iterator<MessageHandler> i = handlers.iterator(); i.hasNext(); ) {
				MessageHandler handler = i.next();
				// Events that are not Parcelable never reach the handlers.
				if (data instanceof Parcelable)
					handler.send((Parcelable)data);
			}
		}
	}
	
	private void sendTo(K port, T data) {
		try {
		 boolean found = false;
		 for (Method m: port.getClass().getMethods()) {
			 // Matches only an exact parameter type, so a method taking a supertype or interface
			 // of clazz is never called.
			 if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0].equals(clazz)) {
				 found = true;
				 m.setAccessible(true);
				 m.invoke(port, data); // just assume there is a matching function and it is of the correct type
			 }
		 }
		 
		if (!found) {
			Log.e("SIGNAL", "Listener configured, but no matching function found for event :" + clazz + " and class " + port);
		}
			 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void receive(T data) {
		send(data);
	}
	
	/**
	 * Circumvent typing in Java
	 */
	public void receiveUnchecked(Object data) {
		// The cast is unchecked, so a wrong type surfaces only when a listener receives it.
		send((T)data);
	}
	
}
