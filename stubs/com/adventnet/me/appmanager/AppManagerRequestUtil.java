// Stand-in for the optional application plug-in: its probe key from system property apm.probeKey.
package com.adventnet.me.appmanager;

public class AppManagerRequestUtil {
	public static String getAPMProbeKey() {
		return System.getProperty("apm.probeKey");
	}
}
