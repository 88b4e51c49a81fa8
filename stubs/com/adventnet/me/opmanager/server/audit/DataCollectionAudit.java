// Stand-in for the host's data collection audit: counts data by region and type.
package com.adventnet.me.opmanager.server.audit;

import java.util.Hashtable;

public class DataCollectionAudit {
	private static DataCollectionAudit instance = new DataCollectionAudit();

	private Hashtable counts = new Hashtable();

	public static DataCollectionAudit getInstance() {
		return instance;
	}

	public synchronized void increamentModuleDataCount(String regionID, String type) {
		String key = regionID + ":" + type;
		Integer count = (Integer) counts.get(key);
		counts.put(key, count == null ? 1 : count + 1);
	}
}
