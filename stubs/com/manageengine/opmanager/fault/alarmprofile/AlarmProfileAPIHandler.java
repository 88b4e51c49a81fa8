// Stand-in for the host's alarm profiles: the group associations held for a region, else null.
package com.manageengine.opmanager.fault.alarmprofile;

import com.me.opmanager.extranet.remote.communication.fw.DataObject;

import java.util.Hashtable;

public class AlarmProfileAPIHandler {
	private static AlarmProfileAPIHandler instance = new AlarmProfileAPIHandler();

	public Hashtable associationsByRegion = new Hashtable();

	public static AlarmProfileAPIHandler getInstance() {
		return instance;
	}

	public DataObject getGroupProfileAssociationsForProbe(String regionID) {
		return (DataObject) associationsByRegion.get(regionID);
	}
}
