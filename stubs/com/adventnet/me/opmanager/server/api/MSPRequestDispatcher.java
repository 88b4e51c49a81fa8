// Stand-in for the host's request dispatcher: pending requests by region, responses by regReqID.
package com.adventnet.me.opmanager.server.api;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class MSPRequestDispatcher {
	private static MSPRequestDispatcher instance = new MSPRequestDispatcher();

	public Hashtable requests = new Hashtable();

	public Hashtable responses = new Hashtable();

	public static MSPRequestDispatcher getInstance() {
		return instance;
	}

	/** The region's pending request, taken away, or null.
	 */
	public Map getRequestDetails(String regionID) {
		return (Map) requests.remove(regionID);
	}

	public void addResponseMap(Properties props, byte[] response) {
		responses.put(props.getProperty("regReqID"), response);
	}
}
