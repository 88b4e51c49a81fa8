/*
 * Builds DataObjects: an element is kept as XML text with dataType 1, and any other object is
 * first serialized in memory, so only serializable data gets through, then kept as itself or as
 * its bytes with dataType left 0.
 */
package com.me.opmanager.extranet.remote.communication.fw;

import com.me.opmanager.extranet.utils.common.XmlParseUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;

import org.w3c.dom.Element;

public class DataObjectUtil {
	public static DataObject getDataObject(Element element) {
		DataObject dataObject = new DataObject();
		dataObject.dataType = 1;
		dataObject.elementXml = XmlParseUtil.toXml(element);
		return dataObject;
	}

	public static DataObject getDataObject(Object obj) throws NotSerializableException {
		return getDataObject(obj, false);
	}

	/** Object data; when serialized is true it carries the serialized bytes in place of the object.
	 */
	public static DataObject getDataObject(Object obj, boolean serialized) throws NotSerializableException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(obj);
			out.close();
		}
		catch(IOException e) {
			// Every IOException, NotSerializableException included, comes out as
			// NotSerializableException with the same message.
			throw new NotSerializableException(e.getMessage());
		}
		DataObject dataObject = new DataObject();
		dataObject.objectData = serialized ? bout.toByteArray() : obj;
		return dataObject;
	}
}
