package com.me.opmanager.extranet.utils.server.buffer;

/** A FIFO of serializable objects kept in numbered files under its folder, so it survives a restart.
 */
public abstract class Buffer {
	/** A NormalBuffer for one object a file, else a BatchBuffer; maxFiles 0 means no limit.
	 */
	public static Buffer createBuffer(String folder, int objectsPerFile, int maxFiles) {
		if(objectsPerFile == 1) {
			return new NormalBuffer(folder, 1, maxFiles);
		}
		return new BatchBuffer(folder, objectsPerFile, maxFiles);
	}

	/** False when the buffer is full or the write fails.
	 */
	public abstract boolean add(Object obj);

	public abstract Object get();

	/** The first object, left in the buffer.
	 */
	public abstract Object getFirst();

	public abstract void deleteFirst();

	public abstract boolean isEmpty();

	public abstract int getPendingFilesCount();

	public abstract void close();

	public abstract int getType();
}
