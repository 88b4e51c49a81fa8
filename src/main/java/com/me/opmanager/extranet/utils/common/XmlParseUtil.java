/*
 * DOM helpers for building responses and carrying elements inside serializable DataObjects:
 * properties become attributes of a named element, createDocElement wraps it in a Root element,
 * and toXml and toElement turn an element into text and back. Each method makes its own factory
 * and document; parser and transformer failures are rethrown unchecked.
 */
package com.me.opmanager.extranet.utils.common;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlParseUtil {
	public static Document createNewDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An element with one attribute per property.
	 */
	public static Element createNodeFromProperties(Properties props, String name) {
		// The element belongs to a new, otherwise empty document and is not attached to it.
		Element elt = createNewDocument().createElement(name);
		Enumeration keys = props.propertyNames();
		while(keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			elt.setAttribute(key, props.getProperty(key));
		}
		return elt;
	}

	/** The Root element of a new document, holding elt.
	 */
	public static Element createDocElement(Element elt) {
		Document doc = createNewDocument();
		Element root = doc.createElement("Root");
		doc.appendChild(root);
		// importNode deep-copies elt into doc, since DOM refuses to append a node owned by another
		// document; elt is left as it was.
		root.appendChild(doc.importNode(elt, true));
		return root;
	}

	public static Element getFirstChild(Element elt) {
		// Whitespace, text and comment nodes are skipped; null means elt has no element child.
		for(Node node = elt.getFirstChild(); node != null; node = node.getNextSibling()) {
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) node;
			}
		}
		return null;
	}

	public static String toXml(Element elt) {
		StringWriter writer = new StringWriter();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(elt), new StreamResult(writer));
		}
		catch(Exception e) {
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}

	public static Element toElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch(Exception e) {
			throw new IllegalArgumentException("Not well-formed XML", e);
		}
	}
}
