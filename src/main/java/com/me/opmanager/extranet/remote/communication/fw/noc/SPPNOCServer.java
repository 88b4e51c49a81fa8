package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.adventnet.me.opmanager.utils.OpManagerLogger;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/** Starts the back end and binds it as SPPRegionalComm in an RMI registry on port noc.port.
 */
public class SPPNOCServer {
	/** Held so the registry is not collected.
	 */
	private static Registry registry;

	public static void main(String[] args) throws Exception {
		final SPPRegionalCommBE commBE = SPPRegionalCommBE.getCommBEInstance();
		int port = Integer.getInteger("noc.port", 1099);
		registry = LocateRegistry.createRegistry(port);
		registry.rebind("SPPRegionalComm", UnicastRemoteObject.exportObject(commBE, 0));
		OpManagerLogger.DISTOUT.log("SPPRegionalComm ready on port " + port, 1);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				if(!commBE.shutDownCalled()) {
					commBE.shutDown();
				}
			}
		});
	}
}
