/*
 * Reads the regions properties file again on every call instead of caching it, so the count and
 * the duplicate check follow the file on disk; adding a region rewrites the whole file.
 */
package com.me.opmanager.extranet.remote.services.noc;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.me.opmanager.extranet.utils.server.FileHandler;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The registered regions, kept in conf/regions with the time each one registered.
 */
public class RegionalServerHandler {
	private static RegionalServerHandler instance = new RegionalServerHandler();

	public static RegionalServerHandler getInstance() {
		return instance;
	}

	public int getRegionalServerCount() {
		return loadRegions().size();
	}

	public synchronized void addRegionalServer(String regionID) {
		Properties regions = loadRegions();
		// A known region keeps its first registration time and the file is not rewritten.
		if(regions.containsKey(regionID)) {
			return;
		}
		regions.setProperty(regionID, String.valueOf(System.currentTimeMillis()));
		try {
			OutputStream out = regionsFile().getOutputStream();
			// store writes every region back; if it fails the region is only logged, and its next
			// registration tries again since it is still absent.
			regions.store(out, null);
			out.close();
		}
		catch(Exception e) {
			OpManagerLogger.DISTERR.fail("Unable to save region " + regionID, e);
		}
	}

	private synchronized Properties loadRegions() {
		Properties regions = new Properties();
		FileHandler file = regionsFile();
		try {
			if(file.exists()) {
				InputStream in = file.getInputStream();
				regions.load(in);
				in.close();
			}
		}
		catch(Exception e) {
			OpManagerLogger.DISTERR.fail("Unable to read the regions", e);
		}
		return regions;
	}

	private FileHandler regionsFile() {
		return new FileHandler(FileHandler.getFilePath("conf" + File.separator + "regions"));
	}
}
