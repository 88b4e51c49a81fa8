package com.me.opmanager.extranet.utils.server.buffer;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.me.opmanager.extranet.utils.server.FileHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A buffer with one object a file; BatchBuffer shares this code with more. The files first..last
 * each hold a Vector of objects, oldest first, and are found again by their numbers after a restart.
 */
public class NormalBuffer extends Buffer {
	private File folder;
	private int objectsPerFile;
	private int maxFiles;
	private int first = 1;
	private int last = 0;

	public NormalBuffer(String folder, int objectsPerFile, int maxFiles) {
		this.folder = new File(folder);
		this.folder.mkdirs();
		this.objectsPerFile = objectsPerFile;
		this.maxFiles = maxFiles;
		String[] names = this.folder.list();
		for(int i = 0; i < names.length; i++) {
			int fileNo = Integer.parseInt(names[i]);
			if(last == 0 || fileNo < first) {
				first = fileNo;
			}
			last = Math.max(last, fileNo);
		}
	}

	public synchronized boolean add(Object obj) {
		int fileNo = last;
		// With one object a file the last file is always full, so it is not read back.
		Vector v = isEmpty() || objectsPerFile == 1 ? null : read(last);
		if(v == null || v.size() >= objectsPerFile) {
			if(maxFiles > 0 && getPendingFilesCount() >= maxFiles) {
				return false;
			}
			fileNo = last + 1;
			v = new Vector();
		}
		v.add(obj);
		if(!write(fileNo, v)) {
			return false;
		}
		last = fileNo;
		return true;
	}

	public synchronized Object get() {
		if(isEmpty()) {
			return null;
		}
		Vector v = read(first);
		Object obj = v.isEmpty() ? null : v.remove(0);
		if(v.isEmpty()) {
			new File(folder, String.valueOf(first++)).delete();
		}
		else {
			write(first, v);
		}
		return obj;
	}

	public synchronized Object getFirst() {
		if(isEmpty()) {
			return null;
		}
		Vector v = read(first);
		return v.isEmpty() ? null : v.get(0);
	}

	public void deleteFirst() {
		get();
	}

	public synchronized boolean isEmpty() {
		return last < first;
	}

	public synchronized int getPendingFilesCount() {
		return last - first + 1;
	}

	/** Nothing to flush: every change is written when it is made.
	 */
	public void close() {
	}

	public int getType() {
		return 0;
	}

	/** Restarts the file numbering of an empty buffer.
	 */
	public synchronized void resetFileCounts() {
		if(isEmpty()) {
			first = 1;
			last = 0;
		}
	}

	private Vector read(int fileNo) {
		FileHandler file = new FileHandler(new File(folder, String.valueOf(fileNo)).getPath());
		try {
			InputStream in = file.getInputStream();
			try {
				return (Vector) new ObjectInputStream(in).readObject();
			}
			finally {
				in.close();
			}
		}
		catch(Exception e) {
			OpManagerLogger.DISTERR.fail("Unable to read buffer file " + file.getName(), e);
			return new Vector();
		}
	}

	/** Serializes first, so a failed write leaves the file as it was.
	 */
	private boolean write(int fileNo, Vector v) {
		FileHandler file = new FileHandler(new File(folder, String.valueOf(fileNo)).getPath());
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(v);
			out.close();
			OutputStream fout = file.getOutputStream();
			try {
				fout.write(bout.toByteArray());
			}
			finally {
				fout.close();
			}
			return true;
		}
		catch(IOException e) {
			OpManagerLogger.DISTERR.fail("Unable to write buffer file " + file.getName(), e);
			return false;
		}
	}
}
