// Stand-in for the host's user management download: an element naming the region.
package com.adventnet.me.itom.framework.usermgmnt;

import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

public class DownloadUserMgmntDOAtStartup {
	public static DataObject getDataForProbe(String regionID) {
		Properties props = new Properties();
		props.setProperty("regionID", regionID);
		return DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(XmlParseUtil.createNodeFromProperties(props, "UserMgmnt")));
	}
}
