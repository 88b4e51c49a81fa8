// Stand-in for the host's user scopes: the region's scope data, never null.
package com.adventnet.me.opmanager.server.util;

import java.util.HashMap;

public class UserScopeSyncUtil {
	private static UserScopeSyncUtil instance = new UserScopeSyncUtil();

	public static UserScopeSyncUtil getInstance() {
		return instance;
	}

	public HashMap getBVDataForProbe(String regionID, boolean isNewProbe) {
		HashMap data = new HashMap();
		data.put("regionID", regionID);
		data.put("isNewProbe", isNewProbe);
		return data;
	}
}
