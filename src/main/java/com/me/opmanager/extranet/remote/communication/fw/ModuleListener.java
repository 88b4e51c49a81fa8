package com.me.opmanager.extranet.remote.communication.fw;

/** A module that takes the data of the notification type it is registered for.
 */
public interface ModuleListener {
	public void dataReceived(DataObject dataObject);
}
