package com.me.opmanager.extranet.utils.common;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.me.opmanager.extranet.remote.communication.di.noc.NocLicenseListener;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.remote.communication.fw.ITOMEEDataTransfer;
import com.me.opmanager.extranet.utils.server.FileHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

public class LicenseQueryUtil {
	private static LicenseQueryUtil instance = new LicenseQueryUtil();

	/** The licence counts each region last got.
	 */
	private Hashtable sentCounts = new Hashtable();

	public static LicenseQueryUtil getInstance() {
		return instance;
	}

	/** The XML of conf/fileName as element data, or null when there is no such file.
	 */
	public DataObject getLicenseDOForProbe(String regionID, String fileName) {
		try {
			byte[] xml = Files.readAllBytes(new File(FileHandler.getFilePath("conf" + File.separator + fileName)).toPath());
			return DataObjectUtil.getDataObject(XmlParseUtil.toElement(new String(xml, "UTF-8")));
		}
		catch(IOException e) {
			OpManagerLogger.DISTERR.fail("No licence file " + fileName + " for region " + regionID, e);
			return null;
		}
	}

	/** Sends the region all regions' licence counts when they changed since it last got them.
	 */
	public synchronized void checkAndUpdateLicenseToProbe(String regionID) {
		DataObject counts = NocLicenseListener.getInstance().getCompleteLicenseCountDetails(null);
		if(counts != null && !counts.getObjectData().equals(sentCounts.get(regionID))) {
			sentCounts.put(regionID, counts.getObjectData());
			ITOMEEDataTransfer.getInstance().sendData(regionID, counts, NocLicenseListener.LICENSE_NOTIFICATION);
		}
	}
}
