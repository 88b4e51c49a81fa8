package com.me.opmanager.extranet.utils.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A file of the server; every file lies under the folder set by the server.home property.
 */
public class FileHandler {
	private File file;

	public FileHandler(String path) {
		file = new File(path).getAbsoluteFile();
	}

	public static String getFilePath(String relativePath) {
		return System.getProperty("server.home", ".") + File.separator + relativePath;
	}

	public boolean exists() {
		return file.exists();
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	/** Makes the parent folders first.
	 */
	public OutputStream getOutputStream() throws IOException {
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	public String getName() {
		return file.getName();
	}
}
