// Stand-in for the host's logical groups: the data held for a region, else null.
package com.adventnet.me.opmanager.server.util;

import com.me.opmanager.extranet.remote.communication.fw.DataObject;

import java.util.Hashtable;

public class SyncLogicalGroupsAtStartup {
	public static Hashtable groupsByRegion = new Hashtable();

	public static DataObject getDataForProbe(String regionID) {
		return (DataObject) groupsByRegion.get(regionID);
	}
}
