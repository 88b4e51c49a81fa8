/*
 * Drains the dump buffer under server.home into SPPNOCHandler.publish, then tells the back end the
 * retry dump is finished; shutDown from another thread sets the volatile flag that ends the loop
 * between objects.
 */
package com.me.opmanager.extranet.remote.communication.di.noc;

import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.me.opmanager.extranet.remote.communication.fw.noc.SPPRegionalCommBE;
import com.me.opmanager.extranet.utils.server.FileHandler;
import com.me.opmanager.extranet.utils.server.buffer.Buffer;

/** Hands on the data dumped before a central repair, then lets normal processing start.
 */
public class DumpBufferData {
	private volatile boolean stopped = false;

	public void callMain(String[] args) {
		Buffer dumpBuffer = Buffer.createBuffer(FileHandler.getFilePath("dumpbuffer"), 1, 0);
		SPPNOCHandler handler = SPPNOCHandler.getInstance();
		while(!stopped && !dumpBuffer.isEmpty()) {
			handler.publish((DataObject) dumpBuffer.get());
		}
		// A stop skips the finish call, so the rest of the dump is not reported finished.
		if(!stopped) {
			SPPRegionalCommBE.getCommBEInstance().setRetryDumpFinished();
		}
	}

	public void shutDown() {
		stopped = true;
	}
}
