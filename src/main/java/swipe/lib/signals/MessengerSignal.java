/*
 * Forwards Parcelable payloads into a MessageHandler, which sends them on to its clients, and
 * buffers them in order while no handler is bound.
 */
package swipe.lib.signals;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayDeque;

public class MessengerSignal<T extends Parcelable> implements Port<T> {
	private ArrayDeque<T> queue; // cache objects if there is no entity bound to the messenger yet
	private MessageHandler messenger;
	
	public void bind(MessageHandler messenger) {
		this.messenger = messenger;
		if (queue != null) {
			while (!queue.isEmpty()) {
				// Queued items are replayed oldest first through send, which now sees the bound
				// handler.
				send(queue.removeFirst());
			}
			queue = null;
		}
	}
	
	public void unBind(MessageHandler messenger) {
		// Ignores any handler other than the bound one, so a stale unbind cannot detach a newer
		// binding.
		if (this.messenger == messenger)
			this.messenger = null;
	}
	
	public void send(T data) {
		if (messenger == null) {
			if (queue == null)
				queue = new ArrayDeque<T>();
			queue.addLast(data);
		} else {
	        Message msg = Message.obtain(null, 666, 0, 0); // message carrying a Parcelable under "data"
	        Bundle b= new Bundle();
	        b.putParcelable("data", data);
	     
	        msg.setData(b);
			messenger.send(msg);
		}
	}

	@Override
	public void receive(T data) {
		send(data);
	}

}
