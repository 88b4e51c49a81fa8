package com.me.opmanager.extranet.remote.communication.di.noc;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.remote.communication.fw.ModuleListener;

import java.io.NotSerializableException;
import java.util.Hashtable;

/** Keeps each region's licence counts, sent as the user properties of its licence data.
 */
public class NocLicenseListener implements ModuleListener {
	/** The notification type of licence count data.
	 */
	public static final int LICENSE_NOTIFICATION = 16;

	private static NocLicenseListener instance = new NocLicenseListener();

	private Hashtable licenseCounts = new Hashtable();

	public static NocLicenseListener getInstance() {
		return instance;
	}

	public void dataReceived(DataObject dataObject) {
		licenseCounts.put(dataObject.getRegionID(), dataObject.getUserProperties());
	}

	/** All regions' counts, a Hashtable of region to counts.
	 */
	public DataObject getCompleteLicenseCountDetails(DataObject request) {
		try {
			return DataObjectUtil.getDataObject(new Hashtable(licenseCounts));
		}
		catch(NotSerializableException e) {
			OpManagerLogger.DISTERR.fail("Unable to send licence counts", e);
			return null;
		}
	}
}
