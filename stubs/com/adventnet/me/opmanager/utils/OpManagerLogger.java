// Stand-in for the host's logger: DISTOUT writes to standard output, DISTERR to standard error
// with the stack trace.
package com.adventnet.me.opmanager.utils;

public class OpManagerLogger {
	public static final OpManagerLogger DISTOUT = new OpManagerLogger(false);

	public static final OpManagerLogger DISTERR = new OpManagerLogger(true);

	private boolean error;

	private OpManagerLogger(boolean error) {
		this.error = error;
	}

	public void log(String msg, int level) {
		(error ? System.err : System.out).println(msg);
	}

	public void fail(String msg, Throwable t) {
		log(msg, 1);
		if(t != null) {
			t.printStackTrace(error ? System.err : System.out);
		}
	}

	public static void printLog(int level, String msg) {
		DISTOUT.log(msg, level);
	}
}
