/*
 * Connects a client's MessageHandler to a bound service's messenger in both directions. When the
 * service connects, its messenger becomes a client of the local handler, which flushes cached
 * messages and fires clientConnectedSignal. A MSG_REGISTER_CLIENT message then carries the local
 * incoming messenger so the service side adds this client. release undoes both halves, while an
 * unexpected disconnect undoes only the local half, since the service is gone.
 */
package swipe.lib.signals;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import roboguice.util.Ln;

public class ServiceConnector implements ServiceConnection {
	/**
	 * Null whenever serviceBound is false.
	 */
	private Messenger serviceMessenger; 
	private boolean serviceBound;
	private MessageHandler messageHandler;
	private Messenger incomingMessenger;
	
	public ServiceConnector(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
		incomingMessenger = new Messenger(messageHandler);
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder iservice)
    {
            Ln.d("Service Connected: " + className.flattenToString());

			serviceMessenger = new Messenger(iservice);
            messageHandler.add(serviceMessenger);
            
            try
            {
                    Message msg = Message.obtain(null, MessageHandler.MSG_REGISTER_CLIENT);
                    msg.replyTo = incomingMessenger;
                    serviceMessenger.send(msg);
            }
            catch (RemoteException e)
            {
                    e.printStackTrace();
            }
            
            // Set even if the registration message failed, so release will still try to
            // unregister.
            serviceBound = true;
    }
	
	@Override
	public void onServiceDisconnected(ComponentName className)
    {
        // This is called when the connection with the service has been
        // unexpectedly disconnected.

            Ln.d("Service disconnected");
            if (serviceBound) {
                    messageHandler.remove(serviceMessenger);

                    serviceBound = false;
                    serviceMessenger = null;
            }
    }	
	
	public void release() {
        // Only an established connection needs unregistering; a second call does nothing.
        if (serviceBound)
        {
                // If we have received the service, and hence registered with it, then now is the time to unregister.
                try
                {
                        Message msg = Message.obtain(null, MessageHandler.MSG_UNREGISTER_CLIENT);
                        msg.replyTo = incomingMessenger;
                        // replyTo must be the messenger used at registration, so the service
                        // removes the matching client.
                        serviceMessenger.send(msg);
                }
                catch (RemoteException e)
                {
                        e.printStackTrace();
                }
                // Detach our existing connection.
                messageHandler.remove(serviceMessenger);

                serviceBound = false;
                serviceMessenger = null;

        }
	}
	
	public boolean isBound() {
		return serviceBound;
	}

}
