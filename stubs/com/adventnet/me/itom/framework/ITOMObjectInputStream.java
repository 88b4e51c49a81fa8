// Stand-in for the host framework's filtering object stream: it refuses any class but the one
// named by setClassName and the JDK's own.
package com.adventnet.me.itom.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ITOMObjectInputStream extends ObjectInputStream {
	private String className;

	public ITOMObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	public void setClassName(String className) {
		this.className = className;
	}

	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		Class c = super.resolveClass(desc);
		if(c.getClassLoader() != null && !c.getName().equals(className)) {
			throw new InvalidClassException(c.getName(), "class not allowed");
		}
		return c;
	}
}
