// Stand-in for the host's store of device and probe details: keeps the last details given.
package com.adventnet.me.opmanager.server.util;

import java.util.Properties;

public class MSPUtil {
	private static MSPUtil instance = new MSPUtil();

	public Properties deviceDetails;

	public Properties probeDetails;

	public static MSPUtil getInstance() {
		return instance;
	}

	public void updateDeviceDetails(Properties props) {
		deviceDetails = props;
	}

	public void updateProbeDetails(Properties props) {
		probeDetails = props;
	}
}
