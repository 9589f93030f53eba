package swipe.lib.signals;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import roboguice.util.Ln;

/**
 * MessageHandler is the handler in a service that distributes messages to connected clients
 */
public class MessageHandler extends Handler {

        /**
         * Command to the service to register a client, receiving callbacks
         * from the service.  The Message's replyTo field must be a Messenger of
         * the client where callbacks should be sent.
         */
        public static final int MSG_REGISTER_CLIENT = 3110;


        /**
         * message type constants
         */
        public final static int MSG_UNREGISTER_CLIENT = 333;

        private List<Signal<?, ?>> ports = new ArrayList<Signal<?, ?>>();

        /**
         * Keeps track of clients attached to the messaging system
         */
        private HashSet<Messenger> clients = new HashSet<Messenger>();

        public final Signal<ClientConnectedEvent, ClientConnectedListener> clientConnectedSignal = new Signal<ClientConnectedEvent, ClientConnectedListener>(ClientConnectedEvent.class);
        public final Signal<ClientDisconnectedEvent, ClientDisconnectedListener> clientDisconnectedSignal = new Signal<ClientDisconnectedEvent, ClientDisconnectedListener>(ClientDisconnectedEvent.class);

        private final boolean caching; // used for deciding whether to cache messages if there are no clients on the service
        private final String name; // name of the messenger; used for debugging

        /**
         * Cache for messages if there are no clients
         */
        private ArrayDeque<Message> queue;

        public void setContext(Context context) {
                if (context == null) this.context = null;
                else this.context = context.getApplicationContext();
        }

        private Context context;

        /**
         * Caching messages if no clients are attached.
         *
         * BEWARE: This means caching a lot of messages! USE OWN CACHE FOR HIGH-VOLUME MESSAGES
         */
        public MessageHandler(boolean caching, String name) {
                this.caching = caching;
                this.name = name;
        }

        public int numClients() {
                return clients.size();
        }

        @Override
        public void handleMessage(Message msg)
        {
                switch (msg.what)
                {
                case MSG_UNREGISTER_CLIENT:
                        Ln.d(name + ": unregistering client");
                        this.remove(msg.replyTo);
                        break;

                case 666: // message carrying a Parcelable under "data"
                        if (context != null) {
                                msg.getData().setClassLoader(context.getClassLoader());
                                Parcelable data = msg.getData().getParcelable("data");
                                if (data == null) {
                                        Ln.e(name + ": data NULL");
                                } else {
                                        for (Iterator<Signal<?, ?>> i = ports.iterator(); i.hasNext(); ) {
                                                Signal<?, ?> port = i.next();
                                                if (port.getEventClass().equals(data.getClass()))
                                                        port.receiveUnchecked(data);
                                        }
                                }
                        } else {
                                Ln.e(name + ": Context not set!");
                        }

                        break;

                case MSG_REGISTER_CLIENT:
                        Ln.d(name + ": registering client");
                        this.add(msg.replyTo);
                        break;
                default:
                        super.handleMessage(msg);
                }
        }

        public void add(Messenger client) {
                clients.add(client);
                if (queue != null) {
                        while (!queue.isEmpty()) {
                                this.send(queue.removeFirst());
                        }
                        queue = null;
                }
                clientConnectedSignal.send((new ClientConnectedEvent.Builder()).build());
        }

        public void remove(Messenger client) {
                clients.remove(client);
                clientDisconnectedSignal.send((new ClientDisconnectedEvent.Builder()).build());
        }

        public void addPort(Signal<?, ?> port) {
                ports.add(port);
        }

        public void removePort(Signal<?, ?> port) {
                ports.remove(port);
        }

        /**
         * Connect an external signal so that its objects get sent over this message handler
         */
        public void addSignal(Signal<? extends Parcelable, ?> signal) {
                signal.add(this);
        }

        /**
         * Remove an external signal so that its objects no longer get sent over this message handler
         */
        public void removeSignal(Signal<? extends Parcelable, ?> signal) {
                signal.remove(this);
        }

        // WARNING NEEDS TO BE SYNCHRONIZED
        public void send(Message msg) {
                if (caching && clients.size() == 0) {
                        if (queue == null) {
                                queue = new ArrayDeque<Message>();
                        }
                        queue.addLast(msg);
                } else {
                        for (Iterator<Messenger> i = clients.iterator(); i.hasNext();) {
                                Messenger client = i.next();
                                try {
                                        client.send(Message.obtain(msg));
                                } catch (RemoteException e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }
        public void send(Parcelable data){
                Message msg = Message.obtain(null, 666, 0, 0);

                Bundle b= new Bundle();
                b.putParcelable("data", data);

                msg.setData(b);
                send(msg);
        }
}
