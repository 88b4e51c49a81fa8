// Stand-in for the optional application plug-in: installed (apm.installed, false by default),
// version (apm.version), edition (apm.edition) and port (apm.port) come from system properties.
package com.adventnet.me.appmanager;

import com.adventnet.me.appmanager.install.APMPluginConstants;

public class CommonUtil {
	public static int actual_plugin_build_no = Integer.getInteger("apm.version", 0);

	public static boolean isAppManagerInstalled() {
		return Boolean.getBoolean("apm.installed");
	}

	public static APMPluginConstants.EDITIONS getAPMPluginEdition() {
		return APMPluginConstants.EDITIONS.valueOf(System.getProperty("apm.edition", "PROFESSIONAL"));
	}

	public static int getAPMSSLPort() {
		return Integer.getInteger("apm.port", 0);
	}
}
