package com.me.opmanager.extranet.remote.services.noc;

import com.adventnet.me.opmanager.utils.OpManagerLogger;

public class DistributedNocUtil {
	private static DistributedNocUtil instance = new DistributedNocUtil();

	public static DistributedNocUtil getInstance() {
		return instance;
	}

	/** The message goes to the error log, where the administrator reads it.
	 */
	public void sendErrMsgtoClient(String msg) {
		OpManagerLogger.DISTERR.fail(msg, null);
	}
}
