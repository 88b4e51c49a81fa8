// Stand-in for the host's utilities: the DB connection flag (no DB here, so alive) and message
// lookup, which gives the key back.
package com.adventnet.nms.util;

public class NmsUtil {
	public static boolean isDBConnectionAlive = true;

	public static String GetString(String key) {
		return key;
	}
}
