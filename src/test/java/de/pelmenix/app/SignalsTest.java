/*
 * Exercises the swipe.lib signal types without the app: plain and fire-once signals, broadcast and
 * local-broadcast ports, and messenger delivery between a service and a client MessageHandler. The
 * looper runs in PAUSED mode, so anything a signal posts to the main looper is delivered only when
 * idle() runs. That lets each test assert first that nothing has arrived yet and then that it has.
 * Every listener and port records into the shared got list. Tests that do not pin delivery order
 * sort that list before comparing it.
 */
package de.pelmenix.app;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import swipe.lib.signals.BroadcastPort;
import swipe.lib.signals.BroadcastSignal;
import swipe.lib.signals.ClientConnectedEvent;
import swipe.lib.signals.FireOnceSignal;
import swipe.lib.signals.LocalBroadcastPort;
import swipe.lib.signals.LocalBroadcastSignal;
import swipe.lib.signals.MessageHandler;
import swipe.lib.signals.MessengerSignal;
import swipe.lib.signals.NetworkFailureEvent;
import swipe.lib.signals.NetworkFailureListener;
import swipe.lib.signals.Port;
import swipe.lib.signals.ServiceConnector;
import swipe.lib.signals.Signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19, the swipe.lib signals: direct, fire-once, broadcast, local broadcast and messenger delivery. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignalsTest {
	/**
	 * Receive records in arrival order; JUnit builds a new test instance per test method, so each
	 * test starts with an empty list.
	 */
	private final List<String> got = new ArrayList<String>();
	/**
	 * One event instance is sent everywhere, so its toString() can be matched in the records that
	 * ports write.
	 */
	private final NetworkFailureEvent event = new NetworkFailureEvent.Builder().build();

	/**
	 * Builds a listener that records only its name, one entry per event received.
	 */
	private NetworkFailureListener listener(final String name) {
		return new NetworkFailureListener() {
			public void receive(NetworkFailureEvent e) {
				got.add(name);
			}
		};
	}

	/**
	 * Builds a port that records its name followed by the received data, e.g. "port " + event.
	 */
	private <T> Port<T> port(final String name) {
		return new Port<T>() {
			public void receive(T data) {
				got.add(name + " " + data);
			}
		};
	}

	@Test
	public void signalAndFireOnceSignalDeliverToListenersAndPorts() {
		// The signal is built with the event class it carries; the same class is handed to the
		// fire-once signal.
		Signal<NetworkFailureEvent, NetworkFailureListener> signal = new Signal<NetworkFailureEvent, NetworkFailureListener>(NetworkFailureEvent.class);
		FireOnceSignal<NetworkFailureEvent, NetworkFailureListener> once = new FireOnceSignal<NetworkFailureEvent, NetworkFailureListener>(NetworkFailureEvent.class);
		NetworkFailureListener listener = listener("listener");
		Port<NetworkFailureEvent> port = port("port");
		signal.add(listener);
		// Adding the same listener twice still gives one delivery per send, since only one
		// "listener" entry appears below.
		signal.add(listener);
		signal.add(port);
		signal.addOnce(listener("addOnce"));
		// A fire-once signal is itself added as a receiver, so the first send reaches its own
		// listener and port too.
		signal.add(once);
		once.add(listener("fireOnce listener"));
		once.add(this.<NetworkFailureEvent>port("fireOnce port"));

		signal.send(event);
		// Sorted because the order of this first delivery is not pinned.
		java.util.Collections.sort(got);
		assertEquals("[addOnce, fireOnce listener, fireOnce port " + event + ", listener, port " + event + "]", got.toString());
		got.clear();
		// On the second send, neither the addOnce listener nor anything behind the fire-once
		// signal receives again; only the port and the plain listener remain, and the unsorted
		// assertion also fixes their order.
		signal.send(event);
		assertEquals("[port " + event + ", listener]", got.toString());
		got.clear();
		signal.remove(listener);
		signal.remove(port);
		signal.send(event);
		// With the listener and the port removed, the remaining fire-once signal delivers nothing.
		assertTrue(got.isEmpty());
	}

	@Test
	public void broadcastsDeliverTheSerializableToTheirPorts() {
		Context app = RuntimeEnvironment.getApplication();
		// The port is registered through the context, and broadcast delivery happens only when the
		// main looper runs.
		BroadcastPort<NetworkFailureEvent, NetworkFailureListener> port = new BroadcastPort<NetworkFailureEvent, NetworkFailureListener>(NetworkFailureEvent.class);
		NetworkFailureListener listener = listener("broadcast");
		port.add(listener, app);
		BroadcastSignal<NetworkFailureEvent> signal = new BroadcastSignal<NetworkFailureEvent>(app.getPackageName());
		// The signal is built with the app's package name; the port added above receives what it
		// sends.
		signal.send(event, app);
		assertTrue(got.isEmpty());
		idle();
		assertEquals("[broadcast]", got.toString());
		port.remove(listener, app);
		signal.send(event, app);
		idle();
		// The size stays 1: the listener removed before the second send got nothing.
		assertEquals(1, got.size());

		got.clear();
		LocalBroadcastPort<NetworkFailureEvent, NetworkFailureListener> local = new LocalBroadcastPort<NetworkFailureEvent, NetworkFailureListener>(NetworkFailureEvent.class);
		local.add(listener("local"));
		local.activate(app);
		LocalBroadcastSignal<NetworkFailureEvent> localSignal = new LocalBroadcastSignal<NetworkFailureEvent>();
		// No context has been set on the local signal yet, so this send reaches nobody, even after
		// idle().
		localSignal.send(event);
		idle();
		assertTrue(got.isEmpty());
		localSignal.setContext(app);
		localSignal.send(event);
		// send() with a context is still asynchronous; the port receives only after idle().
		assertTrue(got.isEmpty());
		idle();
		assertEquals("[local]", got.toString());
		// sendSync() delivers before returning, so the second "local" is there without idle().
		localSignal.sendSync(event);
		assertEquals("[local, local]", got.toString());
		local.deactivate(app);
		localSignal.sendSync(event);
		idle();
		// After deactivate() even a synchronous send no longer reaches the local port.
		assertEquals(2, got.size());
	}

	@Test
	public void messengerPassesParcelablesAndCachesWhileNoClientIsBound() {
		Context app = RuntimeEnvironment.getApplication();
		// The service handler (flag true) keeps what is sent while no client is bound; the client
		// handler (flag false) forwards what it receives to its ports.
		MessageHandler service = new MessageHandler(true, "service");
		service.setContext(app);
		service.clientConnectedSignal.add(this.<ClientConnectedEvent>port("connected"));
		MessageHandler client = new MessageHandler(false, "client");
		client.setContext(app);
		Signal<Point, Object> received = new Signal<Point, Object>(Point.class);
		received.add(this.<Point>port("client got"));
		client.addPort(received);

		MessengerSignal<Point> toService = new MessengerSignal<Point>();
		// Sent before bind(); this point must be held back and still arrive first once a client is
		// connected.
		toService.send(new Point(1, 1));
		toService.bind(service);
		Signal<Point, Object> serviceSignal = new Signal<Point, Object>(Point.class);
		service.addSignal(serviceSignal);
		// Sent through a signal added to the service while no client is bound; it is also held
		// back, so got stays empty.
		serviceSignal.send(new Point(2, 2));
		idle();
		assertTrue(got.isEmpty());

		ServiceConnector connector = new ServiceConnector(client);
		// Simulates the system connecting the service by passing the service Messenger's binder to
		// the connector.
		connector.onServiceConnected(new ComponentName(app, "Service"), new Messenger(service).getBinder());
		assertTrue(connector.isBound());
		idle();
		assertEquals(1, service.numClients());
		assertTrue(got.get(0).startsWith("connected "));
		// The first record is the service's client-connected event; the held-back points then
		// follow in send order, (1, 1) before (2, 2).
		assertEquals("[client got Point(1, 1), client got Point(2, 2)]", got.subList(1, got.size()).toString());

		got.clear();
		serviceSignal.send(new Point(3, 3));
		idle();
		assertEquals("[client got Point(3, 3)]", got.toString());

		got.clear();
		// Releasing the connector unbinds it, so the service reports zero clients.
		connector.release();
		idle();
		assertFalse(connector.isBound());
		assertEquals(0, service.numClients());
		serviceSignal.send(new Point(4, 4));
		idle();
		assertTrue(got.isEmpty());
		// Reconnecting delivers the point sent while unbound, so holding back also applies after a
		// release.
		connector.onServiceConnected(new ComponentName(app, "Service"), new Messenger(service).getBinder());
		idle();
		assertTrue(got.contains("client got Point(4, 4)"));
	}

	@Test
	public void broadcastPortRemovesAllWhenUnregisteredAndLetsListenersRemoveThemselves() {
		final Context app = RuntimeEnvironment.getApplication();
		final BroadcastPort<NetworkFailureEvent, NetworkFailureListener> port = new BroadcastPort<NetworkFailureEvent, NetworkFailureListener>(NetworkFailureEvent.class);
		// removeAll() is called on a port that has never registered anything, and must not fail.
		port.removeAll(app);
		for (final String name : new String[] {"a", "b"}) {
			port.add(new NetworkFailureListener() {
				public void receive(NetworkFailureEvent e) {
					got.add(name);
					// Each listener removes itself inside receive(); both a and b still get the
					// event, so removal during delivery skips no one.
					port.remove(this, app);
				}
			}, app);
		}
		new BroadcastSignal<NetworkFailureEvent>(app.getPackageName()).send(event, app);
		idle();
		java.util.Collections.sort(got);
		assertEquals("[a, b]", got.toString());
		// Clears what is left on the port after the test.
		port.removeAll(app);
	}

	@Test
	public void messageHandlerSendsToEveryClientInTheProcess() {
		// No context is set on the service here; the clients are added as Messengers directly
		// instead of through a connector.
		MessageHandler service = new MessageHandler(false, "service");
		for (String name : new String[] {"one", "two"}) {
			MessageHandler client = new MessageHandler(false, name);
			client.setContext(RuntimeEnvironment.getApplication());
			Signal<Point, Object> received = new Signal<Point, Object>(Point.class);
			received.add(this.<Point>port(name));
			client.addPort(received);
			service.add(new Messenger(client));
		}
		// One send reaches both clients, e.g. "one Point(5, 5)" and "two Point(5, 5)".
		service.send(new Point(5, 5));
		idle();
		java.util.Collections.sort(got);
		assertEquals("[one Point(5, 5), two Point(5, 5)]", got.toString());
	}

	/**
	 * Runs every task queued on the main looper; in PAUSED mode nothing posted runs without this
	 * call.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
