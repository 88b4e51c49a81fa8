package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.util.NmsUtil;
import com.me.opmanager.extranet.remote.communication.di.noc.NocLicenseListener;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.remote.communication.fw.ListenerRegistration;
import com.me.opmanager.extranet.remote.communication.fw.ModuleListener;
import com.me.opmanager.extranet.remote.services.noc.RegionalServerHandler;
import com.me.opmanager.extranet.utils.common.XmlParseUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Hands region data on to the modules and keeps the regions' sessions.
 */
public class SPPNOCHandler extends ListenerRegistration {
	public static boolean halt_data_processing = false;

	private static SPPNOCHandler instance;

	private ExecutorService worker = Executors.newSingleThreadExecutor();

	/** Objects published and not yet given to their listeners.
	 */
	private int bufferSize = 0;

	private Hashtable sessions = new Hashtable();

	private Hashtable probeDetails = new Hashtable();

	private SPPNOCHandler() {
		addListener(NocLicenseListener.LICENSE_NOTIFICATION, NocLicenseListener.getInstance());
	}

	public static synchronized SPPNOCHandler getInstance() {
		if(instance == null) {
			instance = new SPPNOCHandler();
		}
		return instance;
	}

	public void publish(DataObject data, String regionID) {
		data.setRegionID(regionID);
		publish(data);
	}

	/** The worker gives the data to each listener of its notification type, and the handler buffer
	 * counts it until then. While the DB is down the data goes to the pending buffer instead.
	 */
	public void publish(final DataObject data) {
		if(!NmsUtil.isDBConnectionAlive) {
			pendingDataBuffer.add(data);
			return;
		}
		addToBufferSize(1);
		worker.execute(new Runnable() {
			public void run() {
				Vector v = (Vector) listeners.get(data.getNotificationType());
				for(int i = 0; v != null && i < v.size(); i++) {
					try {
						((ModuleListener) v.get(i)).dataReceived(data);
					}
					catch(Exception e) {
						OpManagerLogger.DISTERR.fail("Error in module listener for data of region " + data.getRegionID(), e);
					}
				}
				addToBufferSize(-1);
			}
		});
	}

	private synchronized void addToBufferSize(int count) {
		bufferSize += count;
	}

	public synchronized int getBufferSize() {
		return bufferSize;
	}

	public synchronized void setBufferSize(int size) {
		bufferSize = size;
	}

	public SPPNOCSession getSession(String regionID) {
		return (SPPNOCSession) sessions.get(regionID);
	}

	/** Registers the region and opens its session, or keeps the open one.
	 */
	public DataObject processRegionIdRequest(Element elem) {
		String regionID = elem.getAttribute("regionID");
		if(regionID.length() == 0) {
			return sendShutdownResponse();
		}
		RegionalServerHandler.getInstance().addRegionalServer(regionID);
		synchronized(sessions) {
			if(getSession(regionID) == null) {
				sessions.put(regionID, new SPPNOCSession(regionID));
			}
		}
		Properties props = new Properties();
		props.setProperty("regionID", regionID);
		return response(props, "RegionIdResponse");
	}

	public void setProbeDetails(String regionID, HashMap details) {
		probeDetails.put(regionID, details);
	}

	/** Central's version, and whether the probe's differs; with no central version set, no upgrade.
	 */
	public DataObject processPatchVersionRequest(Element elem) {
		String centralVersion = System.getProperty("sp_name_version", "");
		NodeList sp = elem.getElementsByTagName("SP");
		String probeVersion = sp.getLength() > 0 ? ((Element) sp.item(sp.getLength() - 1)).getAttribute("sp_name_version") : "";
		Properties props = new Properties();
		props.setProperty("sp_name_version", centralVersion);
		props.setProperty("upgrade", String.valueOf(centralVersion.length() > 0 && !centralVersion.equals(probeVersion)));
		return response(props, "PatchVersionResponse");
	}

	public DataObject sendShutdownResponse() {
		Properties props = new Properties();
		props.setProperty("shutDown", "true");
		return response(props, "ShutDown");
	}

	private DataObject response(Properties props, String name) {
		return DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(XmlParseUtil.createNodeFromProperties(props, name)));
	}

	/** Stops the worker; the next getInstance makes a new handler.
	 */
	public void shutDown() {
		worker.shutdown();
		synchronized(SPPNOCHandler.class) {
			instance = null;
		}
	}
}
