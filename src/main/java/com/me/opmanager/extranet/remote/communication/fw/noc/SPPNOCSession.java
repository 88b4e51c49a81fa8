package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.utils.server.FileHandler;
import com.me.opmanager.extranet.utils.server.buffer.Buffer;

import java.io.File;

/** One region's outgoing data, kept until the region polls for it and deletes it.
 */
public class SPPNOCSession {
	private Buffer buffer;

	private long lastUpdateTime;

	public SPPNOCSession(String regionID) {
		buffer = Buffer.createBuffer(FileHandler.getFilePath("session" + File.separator + regionID), 1, 0);
	}

	public synchronized void storeData(DataObject data) {
		buffer.add(data);
		notifyAll();
	}

	public DataObject getStoredData() {
		return (DataObject) buffer.getFirst();
	}

	/** Waits two seconds at most for data to be stored.
	 */
	public synchronized void waitForData() {
		try {
			if(buffer.isEmpty()) {
				wait(2000);
			}
		}
		catch(InterruptedException e) { }
	}

	public void setLastUpdateTime(long time, boolean dataSent) {
		lastUpdateTime = time;
	}

	public Buffer getBuffer() {
		return buffer;
	}
}
