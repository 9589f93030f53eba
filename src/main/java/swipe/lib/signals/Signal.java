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
	private Set<K> oncePorts;
	private Set<Port<T>> ports2;
	private Set<MessageHandler> handlers;
	private Class<T> clazz;
	
	public Signal(Class<T> eventClass) {clazz = eventClass;}
	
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
		if (ports2 == null) 
			ports2 = new HashSet<Port<T>>();
		if (!ports2.contains(port))
			ports2.add(port);
	}
	
	public void add(MessageHandler m) {
		if (handlers == null) 
			handlers = new HashSet<MessageHandler>();
		if (!handlers.contains(m))
			handlers.add(m);
	}
	
	public void remove(K port) {
		if (ports != null && ports.contains(port)) 
			ports.remove(port);
		if (oncePorts != null && oncePorts.contains(port)) 
			oncePorts.remove(port);		
	}
	
	public void remove(Port<T> port) {
		if (ports2 != null && ports2.contains(port)) 
			ports2.remove(port);
	}
	
	public void remove(MessageHandler m) {
		if (handlers != null && handlers.contains(m)) 
			handlers.remove(m);
	}
	
	public void removeAll() {
		if (ports != null)
			ports.clear();
		ports = null;
		if (ports2 != null)
			ports2.clear();
		ports2 = null;
		if (oncePorts != null)
			oncePorts.clear();
		oncePorts = null;
		if (handlers != null)
			handlers.clear();
		handlers = null;
	}
	
	public void send(T data) {			
		 if (ports2 != null) {
			for (Iterator<Port<T>> i = ports2.iterator(); i.hasNext();) {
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
			 oncePorts = null;
		}
		
		if (handlers != null) {
			for (Iterator<MessageHandler> i = handlers.iterator(); i.hasNext(); ) {
				MessageHandler m = i.next();
				if (data instanceof Parcelable)
					m.send((Parcelable)data);
			}
		}
	}
	
	private void sendTo(K port, T data) {
		try {
		 boolean b = false;
		 for (Method m: port.getClass().getMethods()) {
			 if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0].equals(clazz)) {
				 b = true;
				 m.setAccessible(true);
				 m.invoke(port, data); // just assume there is a matching function and it is of the correct type
			 }
		 }
		 
		if (!b) {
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
		send((T)data);
	}
	
}
