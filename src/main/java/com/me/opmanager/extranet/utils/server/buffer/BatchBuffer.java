package com.me.opmanager.extranet.utils.server.buffer;

/** A buffer with up to objectsPerFile objects a file.
 */
public class BatchBuffer extends NormalBuffer {
	public BatchBuffer(String folder, int objectsPerFile, int maxFiles) {
		super(folder, objectsPerFile, maxFiles);
	}

	public int getType() {
		return 1;
	}
}
