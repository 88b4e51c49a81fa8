package com.me.opmanager.extranet.remote.communication.fw;

import com.me.opmanager.extranet.utils.server.buffer.Buffer;

import java.util.Hashtable;
import java.util.Vector;

public class ListenerRegistration {
	/** Data published while the DB is down; it is processed before the region buffer.
	 */
	public static Buffer pendingDataBuffer;

	/** Module listeners by notification type.
	 */
	protected Hashtable listeners = new Hashtable();

	public synchronized void addListener(int notificationType, ModuleListener listener) {
		Vector v = (Vector) listeners.get(notificationType);
		if(v == null) {
			v = new Vector();
			listeners.put(notificationType, v);
		}
		v.add(listener);
	}
}
