package com.me.opmanager.extranet.remote.communication.fw;

import com.me.opmanager.extranet.utils.common.XmlParseUtil;

import java.io.Serializable;
import java.util.Properties;

import org.w3c.dom.Element;

/** The unit of data between a region and the central server. dataType 0 carries object data and
 * 1 element data, which is kept as XML text because DOM nodes do not serialize.
 */
public class DataObject implements Serializable {
	private String regionID;
	private int notificationType;
	private int dataPriority;
	private long fileID;
	int dataType;
	Object objectData;
	String elementXml;
	private Properties userProperties;

	public String getRegionID() {
		return regionID;
	}

	public void setRegionID(String regionID) {
		this.regionID = regionID;
	}

	public int getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	/** 0 is answered at once, 1 is high priority, other values are buffered as low priority.
	 */
	public int getDataPriority() {
		return dataPriority;
	}

	public void setDataPriority(int dataPriority) {
		this.dataPriority = dataPriority;
	}

	/** The ID the region gave buffered data; it comes back to the region in its acknowledgement.
	 */
	public long getFileID() {
		return fileID;
	}

	public void setFileID(long fileID) {
		this.fileID = fileID;
	}

	public int getDataType() {
		return dataType;
	}

	public Object getObjectData() {
		return objectData;
	}

	/** The root element parsed again from its XML text, or null when there is none.
	 */
	public Element getElementData() {
		return elementXml == null ? null : XmlParseUtil.toElement(elementXml);
	}

	public Properties getUserProperties() {
		return userProperties;
	}

	public void setUserProperties(Properties userProperties) {
		this.userProperties = userProperties;
	}
}
