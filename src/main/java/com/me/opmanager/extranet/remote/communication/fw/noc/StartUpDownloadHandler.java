/*
 * Sends a region the startup settings from the conf folder under server.home, each setting as an
 * attribute of a StartUpDownload element wrapped in Root.
 */
package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.utils.common.XmlParseUtil;
import com.me.opmanager.extranet.utils.server.FileHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class StartUpDownloadHandler {
	private static StartUpDownloadHandler instance = new StartUpDownloadHandler();

	public static StartUpDownloadHandler getInstance() {
		return instance;
	}

	/** The settings of conf/startup.properties as attributes of one element; empty when the file
	 * is absent, never null.
	 */
	public DataObject constructDO(String regionID) {
		Properties props = new Properties();
		FileHandler file = new FileHandler(FileHandler.getFilePath("conf" + File.separator + "startup.properties"));
		try {
			if(file.exists()) {
				InputStream in = file.getInputStream();
				props.load(in);
				in.close();
			}
		}
		catch(IOException e) {
			OpManagerLogger.DISTERR.fail("Unable to read startup settings for region " + regionID, e);
		}
		// regionID only names the region in the log, so every region gets the same settings.
		return DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(XmlParseUtil.createNodeFromProperties(props, "StartUpDownload")));
	}
}
