/*
 * Queues data for a region: sendData stamps the region and notification type onto the caller's
 * DataObject and stores it in that region's SPPNOCSession, where the region's next poll picks it
 * up.
 */
package com.me.opmanager.extranet.remote.communication.fw;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.me.opmanager.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.me.opmanager.extranet.remote.communication.fw.noc.SPPNOCSession;

/** Hands data to a region: it waits in the region's session until the region polls for it.
 */
public class ITOMEEDataTransfer {
	private static ITOMEEDataTransfer instance = new ITOMEEDataTransfer();

	public static ITOMEEDataTransfer getInstance() {
		return instance;
	}

	public void sendData(String regionID, DataObject data, int notificationType) {
		data.setNotificationType(notificationType);
		data.setRegionID(regionID);
		SPPNOCSession session = SPPNOCHandler.getInstance().getSession(regionID);
		// With no session the data is only logged and dropped, not kept for later.
		if(session == null) {
			OpManagerLogger.DISTERR.fail("No session for region " + regionID + ", data of type " + notificationType + " dropped", null);
			return;
		}
		session.storeData(data);
	}
}
