/*
 * Answers a region's download request with the raw bytes of one file from the download folder,
 * carried as object data.
 */
package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.utils.server.FileHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.w3c.dom.Element;

public class NocDownloadHandler {
	private static NocDownloadHandler instance = new NocDownloadHandler();

	public static NocDownloadHandler getInstance() {
		return instance;
	}

	/** The bytes of the file named by fileName in the download folder, or null when there is none.
	 */
	public DataObject processDownloadRequest(Element elem) {
		// Only the last name part of fileName is kept, so sub/a.txt is looked up as
		// download/a.txt.
		File file = new File(FileHandler.getFilePath("download"), new File(elem.getAttribute("fileName")).getName());
		try {
			return DataObjectUtil.getDataObject(Files.readAllBytes(file.toPath()));
		}
		catch(IOException e) {
			OpManagerLogger.DISTERR.fail("No file to download: " + file.getName(), e);
			return null;
		}
	}
}
