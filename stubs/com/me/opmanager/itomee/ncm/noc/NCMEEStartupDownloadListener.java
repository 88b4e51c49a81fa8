// Stand-in for the host's configuration management module: its start-up data, an element naming
// the region.
package com.me.opmanager.itomee.ncm.noc;

import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

public class NCMEEStartupDownloadListener {
	public static DataObject getDataForProbe(String regionID) {
		Properties props = new Properties();
		props.setProperty("regionID", regionID);
		return DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(XmlParseUtil.createNodeFromProperties(props, "NCMStartUp")));
	}
}
