// Stand-in for the optional application plug-in's constants: its editions.
package com.adventnet.me.appmanager.install;

public class APMPluginConstants {
	public enum EDITIONS { PROFESSIONAL, ENTERPRISE }
}
