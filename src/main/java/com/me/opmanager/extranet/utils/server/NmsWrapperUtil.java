package com.me.opmanager.extranet.utils.server;

public class NmsWrapperUtil {
	private static boolean centralRepairMode = Boolean.getBoolean("centralRepairMode");

	public static boolean isCentralRepairMode() {
		return centralRepairMode;
	}

	public static void setCentralRepairMode(boolean repairMode) {
		centralRepairMode = repairMode;
	}

	/** Returns at once: no other module starts in this program.
	 */
	public static void waitTillWebNMSModulesAreStarted() {
	}
}
