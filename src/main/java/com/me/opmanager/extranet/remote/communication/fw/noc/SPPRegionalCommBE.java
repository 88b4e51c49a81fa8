/*
 * Receives data objects that regional servers push to the central server over a remote interface.
 * It answers on-demand requests at once and queues prioritized data in a file-backed buffer for
 * SPPNOCHandler. A single instance, made lazily by getInstance, starts two background workers:
 * scheduleData drains the pending and main buffers into the handler in self-restarting passes, and
 * scheduleID sends each region an acknowledgement of the latest data ID buffered from it. The high
 * and low priority ID tables are shared between request threads and the ID worker, saved to
 * DataID.dmp on shutdown and reloaded at construction. shutDown raises a flag that both workers
 * and transferDataToNOC check, waits out any running pass, then closes resources.
 */
package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.me.appmanager.AppManagerRequestUtil;
import com.adventnet.me.appmanager.CommonUtil;
import com.adventnet.me.appmanager.install.APMPluginConstants;
import com.adventnet.me.itom.framework.ITOMObjectInputStream;
import com.adventnet.me.itom.framework.usermgmnt.DownloadUserMgmntDOAtStartup;
import com.adventnet.me.opmanager.server.api.MSPRequestDispatcher;
import com.adventnet.me.opmanager.server.audit.DataCollectionAudit;
import com.adventnet.me.opmanager.server.util.MSPUtil;
import com.adventnet.me.opmanager.server.util.SyncLogicalGroupsAtStartup;
import com.adventnet.me.opmanager.server.util.UserScopeSyncUtil;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.util.NmsUtil;
import com.manageengine.opmanager.fault.alarmprofile.AlarmProfileAPIHandler;
import com.me.opmanager.extranet.remote.communication.di.noc.DumpBufferData;
import com.me.opmanager.extranet.remote.communication.di.noc.NocLicenseListener;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.remote.communication.fw.ITOMEEDataTransfer;
import com.me.opmanager.extranet.remote.communication.fw.ListenerRegistration;
import com.me.opmanager.extranet.remote.services.noc.DistributedNocUtil;
import com.me.opmanager.extranet.remote.services.noc.RegionalServerHandler;
import com.me.opmanager.extranet.utils.common.LicenseQueryUtil;
import com.me.opmanager.extranet.utils.common.XmlParseUtil;
import com.me.opmanager.extranet.utils.server.FileHandler;
import com.me.opmanager.extranet.utils.server.NmsWrapperUtil;
import com.me.opmanager.extranet.utils.server.buffer.BatchBuffer;
import com.me.opmanager.extranet.utils.server.buffer.Buffer;
import com.me.opmanager.extranet.utils.server.buffer.NormalBuffer;
import com.me.opmanager.itomee.fw.ITOMEECommHandler;
import com.me.opmanager.itomee.ncm.noc.NCMEEStartupDownloadListener;

import java.io.File;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This class is a singleton implementation of SPPRegionalComm
 */

public class SPPRegionalCommBE implements SPPRegionalCommAPI {
	/**
	 * The single instance. getInstance creates it on first call and shutDown clears it, so a later
	 * call builds a fresh instance that reloads DataID.dmp and starts new workers.
	 */
	private static SPPRegionalCommAPI handle;

	/** region buffer holds the data received from Regions until NOC processes it
	  */
	private Buffer buffer = null;

	/**
	 * Set once by shutDown and volatile so worker and request threads see it without locking. It
	 * ends the ID loop, stops the drain loops, prevents the next data pass from being scheduled
	 * and makes transferDataToNOC throw.
	 */
	private volatile boolean shutDownSignal = false;

	/**
	 * True during a scheduleData pass. shutDown polls it before persisting and closing the buffer.
	 * A pass sets it before it reads shutDownSignal, so shutDown cannot miss a pass that goes on.
	 */
	private volatile boolean processing = false;

	/**hpDataID and lpDataID hold DataIDs of DMs in Regions for High Priority and 
	   Low Priority 
	   */
	private Hashtable hpDataID;
	/**
	 * Per-region high priority data ID last acknowledged by processIDs. Comparing against it keeps
	 * the same ID from being sent every second. It is not persisted, so after a restart every
	 * loaded ID is acknowledged once more.
	 */
	private Hashtable updatedHPDataID;

	private Hashtable lpDataID;
	/**
	 * Same role as updatedHPDataID, for low priority IDs.
	 */
	private Hashtable updatedLPDataID;

	/**
	 * Set only by the thread started in retryDumpBufferData; shutDown stops it when non-null.
	 */
	private DumpBufferData dumpBufferData;
	/**
	 * Set when DataID.dmp exists but cannot be read; the ID tables then start empty.
	 */
	private boolean dataIDFileCorrupted = false;
	/**
	 * Limit on the handler's buffer size up to which scheduleData keeps publishing, computed once
	 * here by getHandlerBufferSize.
	 */
	private int handler_size;
	/** Constructor is private to which creates the necesary buffers , threads 
	  */
 private SPPRegionalCommBE() throws RemoteException {
		// The file holds a Vector whose first entry is the high priority ID table and whose second
		// is the low priority one, the order storeDataID writes.
		String dataID=FileHandler.getFilePath("communication"+File.separator+"DataID.dmp");
		FileHandler fileHandler = new FileHandler(dataID);
		Vector v = null;
		if(fileHandler.exists()) {
			// loadFromFile returns null on a read failure, which falls through to the empty tables
			// below.
			v = loadFromFile(fileHandler);	
		}
		if(v != null) {
			hpDataID = (Hashtable) v.remove(0);
			lpDataID = (Hashtable) v.remove(0);
		}
		else {
		        hpDataID = new Hashtable();
		        lpDataID = new Hashtable();				
		}

		updatedHPDataID = new Hashtable();
		updatedLPDataID = new Hashtable();

		// The main buffer receives the non-zero priority data accepted by transferDataToNOC and is
		// drained by scheduleData.
		buffer = Buffer.createBuffer(FileHandler.getFilePath("buffer"), 5, 0);
		ListenerRegistration.pendingDataBuffer= Buffer.createBuffer(FileHandler.getFilePath("pendingbuffer"), 1, 0);
		OpManagerLogger.DISTERR.log("Status of enableDataLossPrevention Property :: "+System.getProperty("enableDataLossPrevention"),1);
		handler_size = getHandlerBufferSize();
		// In central repair mode the dump table is replayed first and data passes start only when
		// setRetryDumpFinished is called; otherwise the first pass starts now. The ID worker
		// starts in both cases.
		if(NmsWrapperUtil.isCentralRepairMode())
		{
				retryDumpBufferData();
		}
		else
      scheduleDataUpdate(); // to pass buffered data to SPPNOCHandler
		scheduleIDUpdate(); // to send acknowledged data IDs to the DMS
		

	}

	/**
   Processing DumpBufferData Table after Central Recovery.
   **/
	private void retryDumpBufferData()
	{
			// Runs on its own thread so construction, and with it the synchronized getInstance,
			// does not block on the replay.
			new Thread (new Runnable() {
					public void run() {
							dumpBufferData = new DumpBufferData();
							dumpBufferData.callMain(null);
					}
			}).start();
	}

	/**
	  Static method to get instance or create new in case of first time
	 */

    public static SPPRegionalCommBE getCommBEInstance() {
        // Casts the interface-typed singleton. getInstance returns null when construction throws
        // RemoteException, and the cast passes that null through.
        return (SPPRegionalCommBE) getInstance();
    }

	/**
	 Processing for FailOver Buffer Datas are finished
	 **/
	public void setRetryDumpFinished()
	{
		 // Repair mode is cleared before the pass starts. scheduleData runs on the calling thread,
		 // and at its end it schedules the next pass on a new thread, so the caller returns after
		 // one pass.
		 OpManagerLogger.DISTOUT.log("Dump Buffer Data finished : ",2);
		 NmsWrapperUtil.setCentralRepairMode(false);
			scheduleData();	  
	}

	private void scheduleDataUpdate() {
		// Each pass runs on a new thread. scheduleData schedules the next pass itself, so the
		// chain of threads acts as a loop with a 100 ms pause.
		new Thread(new Runnable() {
			public void run() {
				scheduleData();
			}
		}).start();
	}

	private void scheduleIDUpdate() {
		// One long-lived thread that loops in scheduleID until shutdown.
		new Thread(new Runnable() {
			public void run() {
				scheduleID();
			}
		}).start();
	}
	/** 
	  Static method to get instance or create new in case of first time
	  */
	public static synchronized SPPRegionalCommAPI getInstance() {
		// Synchronized so concurrent first callers share one instance. A RemoteException from the
		// constructor is printed and leaves handle null, so the next call tries again.
		if(handle == null) {
			try {
				handle = new SPPRegionalCommBE();
			}
			catch(RemoteException ex) {
				ex.printStackTrace();
			}
		}
		return handle;
	}

	/** 
	  Method to call SPPNOCHandler with data obtained from Buffer
	 */

	private void scheduleData() {
		// processing is raised before shutDownSignal is read. Either this pass sees the signal and
		// quits, or shutDown sees processing and waits for it.
		processing = true;
		if(shutDownSignal){
			processing = false;
			return;
		}
		try {
			SPPNOCHandler handler = SPPNOCHandler.getInstance();   
			NmsWrapperUtil.waitTillWebNMSModulesAreStarted();
			// A pass does one of three things. With the database down it raises
			// halt_data_processing and sleeps 5 s; while halted it waits for the handler's buffer
			// to empty; otherwise it drains data.
			if(!NmsUtil.isDBConnectionAlive)
			{  
				OpManagerLogger.DISTERR.fail("DB Connection is not alive so halt data processing is set as true during data read process", null);
				SPPNOCHandler.halt_data_processing = true;
				Thread.sleep(5000);
			}
			else if(SPPNOCHandler.halt_data_processing){
			// The halt is lifted only when the handler's buffer size reads zero.
			if(handler.getBufferSize() == 0){
				SPPNOCHandler.halt_data_processing = false;
			}
			else{
				OpManagerLogger.DISTERR.fail("DB Connection is alive but halt data processing is set as true, " +
						"the buffer Size is :: "+handler.getBufferSize()+" :: "+" so checking for 1 minute & resetting the count as 0", null);
			// Checks up to 20 times, 5 s apart, about 100 s in all. If the size reaches zero the
			// loop breaks with i below 20 and nothing more happens this pass; the next pass sees
			// zero and lifts the halt.
			int i = 0;
			for(i=0;i<20;i++)
			{
			if(handler.getBufferSize() == 0)
				break;
			else{
				Thread.sleep(5000);
			}
			}
			// i equals 20 only when every check found data still buffered. The size is then forced
			// to zero, and the following pass lifts the halt.
			if(i == 20){
				OpManagerLogger.DISTERR.fail("Resetting the buffer size to start data processing", null);
				handler.setBufferSize(0);
			}
			}
			}
			else if(!SPPNOCHandler.halt_data_processing)
			{
				// The pending buffer takes precedence: while it holds data the main buffer is not
				// read in this pass. Either loop stops when its buffer is empty, the handler's
				// size exceeds handler_size, the database goes down or shutdown is signalled. For
				// example, with handler_size 5 and a handler size of 6, nothing is published and
				// the next pass tries again 100 ms later. A failed publish is logged and draining
				// continues.
				if(!SPPNOCHandler.pendingDataBuffer.isEmpty())
				{
					do {
						if(!SPPNOCHandler.pendingDataBuffer.isEmpty() && handler.getBufferSize() <= handler_size && NmsUtil.isDBConnectionAlive){
							DataObject dataObject = (DataObject)SPPNOCHandler.pendingDataBuffer.get();
							String regionID = dataObject.getRegionID();
							try {
								handler.publish(dataObject, regionID);
							}
							catch(Exception exp) { 
								OpManagerLogger.DISTERR.fail("Error occurred when sending data to module :: ", exp);
							} 
						}
						else {
							break;
						}
					} while(!shutDownSignal);
				}
				else 
				{
					do {
						if(!buffer.isEmpty() && handler.getBufferSize() <= handler_size && NmsUtil.isDBConnectionAlive ) {
							DataObject dataObject = (DataObject)buffer.get();
							String regionID = dataObject.getRegionID();					
							try {
								handler.publish(dataObject, regionID);
							}
							catch(Exception exp) {
								OpManagerLogger.DISTERR.fail("Error occurred when sending data to module :: ", exp);
							}					
						}
						else {
							break;
						}
					} 
					while(!shutDownSignal);
				}
			}
		}
		catch(Exception ex) {
			// Any other exception, including an interrupted sleep, is printed and the pass ends
			// normally, so the next one is still scheduled.
			ex.printStackTrace();
		}
		// Cleared before the next pass is scheduled, so shutDown can go on once the signal stops
		// the chain.
		processing = false;
		if(!shutDownSignal)
		{
			try {
				Thread.sleep(100);
				scheduleDataUpdate();			
			} catch(Exception exp) { }
		}			
	}


	/**
	 * Every second, acknowledges changed high priority IDs, then low priority ones. It stops
	 * within about a second of shutdown.
	 */
	private void scheduleID() {
		while(!shutDownSignal) {
			processIDs(hpDataID, true);
			processIDs(lpDataID, false);
			try {
				Thread.sleep(1000);
			} catch(Exception exp) { }
		}
	}

	public boolean shutDownCalled(){
		return shutDownSignal;
	}

	/**
	 * dataIDTable maps a region ID to the file ID, as a string, of the last object buffered from
	 * it. Each region whose ID differs from the one last acknowledged, including one never
	 * acknowledged, gets an AckData element carrying ACK_DATA_ID, sent with type 17. For example,
	 * with {R1: 42} and no earlier ack, 42 is sent; a second later nothing is sent; once R1
	 * buffers file 43, 43 is sent.
	 */
	private void processIDs(Hashtable dataIDTable,boolean hpID) {
		Properties propIDs = new Properties();
		Enumeration ids = dataIDTable.keys();
		while(ids.hasMoreElements()) {
			String dmsID = ids.nextElement().toString();
			String dataID = dataIDTable.get(dmsID).toString();
			String updatedDataID = null;
			if(hpID) {
				updatedDataID = (String)updatedHPDataID.get(dmsID);
				// The current ID is recorded before the send, so later passes do not send it
				// again.
				updatedHPDataID.put(dmsID,dataID);
			}
			else {
				updatedDataID = (String)updatedLPDataID.get(dmsID);
				updatedLPDataID.put(dmsID,dataID);
			}

			if(!dataID.equals(updatedDataID)) {
				// propIDs is reused across regions, but its single property is overwritten each
				// time, so each message carries only its own region's ID.
				propIDs.setProperty("ACK_DATA_ID",dataID);
				Element elt = XmlParseUtil.createNodeFromProperties(propIDs,"AckData");
				Element element = XmlParseUtil.createDocElement(elt);	
				DataObject dataObj =DataObjectUtil.getDataObject(element);	
				ITOMEEDataTransfer.getInstance().sendData(dmsID,dataObj,17);
			}			
		}
	}

	/** 
	  Method that process the data that should be handled immediately and send the response 
	  */

	private DataObject processOnDemandRequest(DataObject dataObject,boolean registrationOnly) {
		// Serves callers limited to registration. Only element data whose first child has
		// warmStart "false" reaches processRegionIdRequest. Object data, warm-start requests and
		// any other element data are logged as rejected and answered with null.
		String regionID = dataObject.getRegionID();

		if(registrationOnly && (dataObject.getDataType() != 0)) {			
			Element root = dataObject.getElementData();
			if(root != null) {
				Element elem = XmlParseUtil.getFirstChild(root);
				String warmStart = elem.getAttribute("warmStart");
				if("false".equals(warmStart)) {
					return SPPNOCHandler.getInstance().processRegionIdRequest(elem);
				}	
			}
		}

		OpManagerLogger.DISTERR.fail("Rejected non-registration request from region :: "+regionID+" authenticated using installation/temporary auth key.", null);
		return null;
	}	

	private DataObject processOnDemandRequest(DataObject dataObject) throws RemoteException { 
		String regionID = dataObject.getRegionID();
		SPPNOCHandler handler = SPPNOCHandler.getInstance();	
		// Object data (type 0): notification 585 goes to ITOMEECommHandler, and its result or
		// failure is put in a map that is returned serialized. Any other notification is published
		// to the handler and gets no reply.
		if(dataObject.getDataType() == 0) {
			if(dataObject.getNotificationType() == 585){
				DataObject dObj = null;
				Object tobeReturned = null;
				Map response = new HashMap();
				try {
					tobeReturned = ITOMEECommHandler.getInstance().processDataFromSlave(dataObject.getObjectData());
					response = ITOMEECommHandler.getInstance().getSuccessMap(response, tobeReturned);
				}catch(Exception ex) {
					OpManagerLogger.DISTERR.fail("Exception while processing and sending OnDemand call :: ", ex);
					response = ITOMEECommHandler.getInstance().getFailureMap(response, ex, tobeReturned);	
				}
				try {
					// If the map cannot be serialized, the error is logged and null is returned.
					dObj = DataObjectUtil.getDataObject(response);
				}catch(NotSerializableException ex) {
					OpManagerLogger.DISTERR.fail("Exception while processing and sending OnDemand call :: ", ex);
				}
				return  dObj;
			}else{
				handler.publish(dataObject);
			}
			return null;
		}

		Element root = dataObject.getElementData();
		if(root == null) return null;
		// Element data is routed by attributes of the root's first child. DOM returns an empty
		// string for a missing attribute, so the equals checks below never meet null. The checks
		// run in the order written and the first match answers.
		Element elem = XmlParseUtil.getFirstChild(root);
		String warmStart = elem.getAttribute("warmStart");
		String downloadRequest = elem.getAttribute("downloadRequest");
		String startupDownloadRequest = elem.getAttribute("startupDownloadRequest");
		String notificationType = elem.getAttribute("notificationType");
		String ncmDownloadRequest = elem.getAttribute("NCMStartUpDownloadRequest");
		String userDODownloadRequest = elem.getAttribute("UserDODownloadRequest");
		String logicalGroupsSyncReq = elem.getAttribute("LogicalGroupsSyncReq");
		String groupProfileAssociationsSyncReq = elem.getAttribute("GroupProfileAssociationsSyncReq");
		String userEntityGetRequest = elem.getAttribute("UserEntityGetRequest");

		String getAllLicenseData = elem.getAttribute("getAllLicenseData");
		// Patch-version request: the probe's SP and FP details are recorded before it is answered,
		// then the probe's license is checked.
		if(notificationType.equals(String.valueOf(14)))
		{
			DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, notificationType);	
			HashMap probeDetails = new HashMap();
			NodeList spNodeList = elem.getElementsByTagName("SP");
			int listLen = spNodeList.getLength();
			Node node = null;
			HashMap spDetails = new HashMap();
			// Every SP element writes the same key, so the last one's sp_name_version is kept.
			for(int i=0 ; i<listLen; i++) {
				node = spNodeList.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE){
					spDetails.put("sp_name_version",((Element)node).getAttribute("sp_name_version"));
				}
			}

			//Processing FP Response
			NodeList fpNodeList = elem.getElementsByTagName("FP");
			listLen = fpNodeList.getLength();
			HashMap fpDetails = new HashMap();
			for(int i=0 ; i<listLen; i++) {
				node = fpNodeList.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE){
					// Each FP element's name maps to its version; a repeated name keeps the later
					// version.
					fpDetails.put(((Element)node).getAttribute("name"),((Element)node).getAttribute("version"));
				}   
			}
			probeDetails.put("SP",spDetails);
			probeDetails.put("FP",fpDetails);
			SPPNOCHandler.getInstance().setProbeDetails(regionID, probeDetails); 	
			OpManagerLogger.DISTOUT.log("Patch Version request Element got from DMS ("+regionID+") is  "+elem,4);
			DataObject dataObj = handler.processPatchVersionRequest(elem);
			LicenseQueryUtil.getInstance().checkAndUpdateLicenseToProbe(regionID);
			OpManagerLogger.DISTOUT.log("Patch Version response Element to be sent to DMS ("+regionID+") ",4);
			return dataObj;
		}
		 else if(notificationType.equals(String.valueOf(13))){
                       DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, notificationType);
                       return LicenseQueryUtil.getInstance().getLicenseDOForProbe(regionID,"AdventNetLicense.xml");
		} else if (notificationType.equals(String.valueOf(357))) {
			DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, notificationType);
			try
			{
				// Answers with a Root element holding one Element with isValidProbe="true". If
				// building it throws, the trace is printed and the request falls through to the
				// checks below.
				Document doc = XmlParseUtil.createNewDocument();
				Element head = doc.createElement("Root");
				doc.appendChild(head);

				Element child = doc.createElement("Element");
				child.setAttribute("isValidProbe","true");
				head.appendChild(child);
				return DataObjectUtil.getDataObject(head);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if("true".equals(getAllLicenseData)){
			return NocLicenseListener.getInstance().getCompleteLicenseCountDetails(dataObject);
		}
		// Either explicit warmStart value, true or false, makes this a region ID request, and
		// processRegionIdRequest handles both.
		if(warmStart.equals("false") || warmStart.equals("true")) {
			return handler.processRegionIdRequest(elem);
		}

		if(downloadRequest.equals("false") || downloadRequest.equals("true")) {
			return NocDownloadHandler.getInstance().processDownloadRequest(elem);
		}

		if(startupDownloadRequest.equals("false") || startupDownloadRequest.equals("true")) {
			// The reply is stamped with the request's notification type, region ID and priority,
			// as are the other download and sync replies below.
			DataObject dataObj = StartUpDownloadHandler.getInstance().constructDO(dataObject.getRegionID());	
			dataObj.setNotificationType(dataObject.getNotificationType());
			dataObj.setRegionID(dataObject.getRegionID());
			dataObj.setDataPriority(dataObject.getDataPriority());
			return dataObj;
		}

		if("true".equals(ncmDownloadRequest)) {
			DataObject dataObj = NCMEEStartupDownloadListener.getDataForProbe(regionID);	
			dataObj.setNotificationType(dataObject.getNotificationType());
			dataObj.setRegionID(dataObject.getRegionID());
			dataObj.setDataPriority(dataObject.getDataPriority());
			return dataObj;
		}

		if("true".equals(userDODownloadRequest)) {
			DataObject dataObj = DownloadUserMgmntDOAtStartup.getDataForProbe(regionID);
			dataObj.setNotificationType(dataObject.getNotificationType());
			dataObj.setRegionID(dataObject.getRegionID());
			dataObj.setDataPriority(dataObject.getDataPriority());
			return dataObj;
		}
		// A failure while building the user entity data is printed and answered with null.
		if("true".equals(userEntityGetRequest)) {
			try
			{
				OpManagerLogger.DISTOUT.log("Get User Entities data request received in Central from Probe ::: " +regionID,3);
				boolean isNewProbe = Boolean.parseBoolean(elem.getAttribute("isNewProbe"));
				HashMap bvData = UserScopeSyncUtil.getInstance().getBVDataForProbe(regionID,isNewProbe);
				DataObject dataObj = DataObjectUtil.getDataObject(bvData);
				dataObj.setNotificationType(dataObject.getNotificationType());
				dataObj.setRegionID(dataObject.getRegionID());
				dataObj.setDataPriority(dataObject.getDataPriority());
				OpManagerLogger.DISTOUT.log("User Entities data sent to Probe ::: " +regionID,3);
				return dataObj;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}
		if("true".equals(logicalGroupsSyncReq)) {
			OpManagerLogger.DISTOUT.log("Logical Groups sync data request received in Central from Probe ::: " +regionID,3);
			DataObject dataObj = SyncLogicalGroupsAtStartup.getDataForProbe(regionID);
			// A null result is logged and the method returns null without publishing. The group
			// profile branch below does the same.
			if(dataObj != null){
				dataObj.setNotificationType(dataObject.getNotificationType());
				dataObj.setRegionID(dataObject.getRegionID());
				dataObj.setDataPriority(dataObject.getDataPriority());
				OpManagerLogger.DISTOUT.log("Logical Groups sent to Probe ::: " +regionID,3);
				return dataObj;
			}
			else {
				OpManagerLogger.DISTOUT.log("Error while processing Logical Groups data to be sent to probe. Probe Name ::: " +regionID,3);
			}
		}
		else if("true".equals(groupProfileAssociationsSyncReq)){
			OpManagerLogger.DISTOUT.log("Group profile associations sync request received in Central from Probe ::: " +regionID,3);
			DataObject dataObj = AlarmProfileAPIHandler.getInstance().getGroupProfileAssociationsForProbe(regionID);
			if(dataObj != null){
				dataObj.setNotificationType(dataObject.getNotificationType());
				dataObj.setRegionID(dataObject.getRegionID());
				dataObj.setDataPriority(dataObject.getDataPriority());
				OpManagerLogger.DISTOUT.log("Group profile associations sent to Probe ::: " +regionID,3);
				return dataObj;
			}
			OpManagerLogger.DISTOUT.log("No group profile associations to be sent to Probe ::: " +regionID,3);
		}
		else {
			// Element data matching no flag is published only for a region with a live session. A
			// region without one gets a shutdown response. A failed publish reaches the sender as a
			// RemoteException.
			if(handler.getSession(regionID) == null) {
				return handler.sendShutdownResponse();
			}
			
			try {
				handler.publish(dataObject);
			}
			catch(Exception exp) {
				OpManagerLogger.DISTERR.fail("Error occurred when sending data to module :: ", exp);
				throw new RemoteException("Failed to publish data", exp);
			}
		}
		return null;
	}

	@Override
	public DataObject transferDataToNOC(DataObject dataObject,String regionID) throws RemoteException {
		// By default, the request is not treated as registration only
		return transferDataToNOC(dataObject,regionID,false);
	}

	@Override
	public DataObject transferDataToNOC(DataObject dataObject,String regionID, boolean registrationOnly) throws RemoteException {
		// After shutdown is signalled every call throws, so the caller gets an error and no data
		// is accepted.
		if(shutDownSignal) {
			throw new RemoteException();
		}
		if(registrationOnly) {
			return processOnDemandRequest(dataObject,true);
		}
		DataObject dataObj = null;
		// Notification types 19, 24, 23, 25, 26 and 5001 are answered here before the priority
		// split. Type 19 is handled at any priority, the others only at priority 0.
		if(dataObject.getNotificationType() == 19){
			DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, ""+dataObject.getNotificationType());
			Element root = dataObject.getElementData();
			if(root == null) return null;
			Element elem = XmlParseUtil.getFirstChild(root);
			String TableName = elem.getAttribute("TableName");
			try{
				// Returns the serialized definition of the named table, with the name also set in
				// the user properties; any failure gives null.
				TableDefinition tabDef = MetaDataUtil.getTableDefinitionByName(TableName);
				dataObj = DataObjectUtil.getDataObject(tabDef);
				dataObj.setNotificationType(dataObject.getNotificationType());
				Properties p = new Properties();
				p.setProperty("tableName",TableName);                                
				dataObj.setUserProperties(p);
			return dataObj;
		}
			catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		if(dataObject.getNotificationType() == 24 &&  dataObject.getDataPriority() == 0 ){
			DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, ""+dataObject.getNotificationType());
			try {
				Properties userProps = dataObject.getUserProperties();
			    // Only responses tagged with regReqID reach the MSP dispatcher, and their object
			    // data is cast to a byte array.
			    if (userProps!=null && userProps.getProperty("regReqID")!=null){
				  MSPRequestDispatcher.getInstance().addResponseMap(userProps,(byte[])dataObject.getObjectData());
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return null;	
		}

		if(dataObject.getNotificationType() == 23 &&  dataObject.getDataPriority() == 0 ){
		   DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, ""+dataObject.getNotificationType());
                	 try {
				// Returns the dispatcher's pending request details for this region, or null when
				// it has none.
				Map reqObj = MSPRequestDispatcher.getInstance().getRequestDetails(regionID);
				if(reqObj == null) {
					return null;
				}
				dataObj = DataObjectUtil.getDataObject(reqObj);
				dataObj.setNotificationType(dataObject.getNotificationType());
				return dataObj;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return null;	
		}	

		if(dataObject.getNotificationType() == 25 &&  dataObject.getDataPriority() == 0 ){
		  DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, ""+dataObject.getNotificationType());
		  try {
			Properties userProps = dataObject.getUserProperties();
			if(userProps!=null)
			MSPUtil.getInstance().updateDeviceDetails(userProps);
		  	}
		  	  catch(Exception e) {
		  	  e.printStackTrace();
		  	  }
		  return null;	
		  }

		if(dataObject.getNotificationType() == 26 &&  dataObject.getDataPriority() == 0 ){
                  DataCollectionAudit.getInstance().increamentModuleDataCount(regionID, ""+dataObject.getNotificationType());
                  try {
          	    Properties userProps = dataObject.getUserProperties();
          	    if(userProps!=null)
                   MSPUtil.getInstance().updateProbeDetails(userProps);
         	 }
          catch(Exception e) {
          e.printStackTrace();
          }
        return null;	
        }
		
		if(dataObject.getNotificationType() == 5001 && dataObject.getDataPriority() == 0){
         try{
        	 
	          // The object data is cast to Properties holding an operation key. Any operation
	          // other than the two below gets an empty Properties back.
	          Properties request = (Properties)dataObject.getObjectData();
	          Properties props = new Properties();
	          OpManagerLogger.printLog(1,"SPPRegionalCommBE.transferDataToNOC() | Operation : "+request.getProperty("operation"));
	    	  if("getInstallationInfo".equals(request.getProperty("operation"))){
	    	  boolean isAPMPluginInstalled   = CommonUtil.isAppManagerInstalled();
		      int version                    = CommonUtil.actual_plugin_build_no;
		      APMPluginConstants.EDITIONS edition  = CommonUtil.getAPMPluginEdition();
		      props.setProperty("isAPMInstalledInCentral", String.valueOf(isAPMPluginInstalled));
		      // version and edition are included only when the plugin is installed.
		      if(isAPMPluginInstalled){
		    	  props.setProperty("version", String.valueOf(version));
		    	  props.setProperty("edition", String.valueOf(edition));
		      }
		      OpManagerLogger.printLog(1,"SPPRegionalCommBE.transferDataToNOC() | Operation : getInstallationInfo | Properties : "+props.toString());
		      }else if("getRegistrationProperties".equals(request.getProperty("operation"))){
		    	  props.setProperty("port", String.valueOf(CommonUtil.getAPMSSLPort()));
		    	  String probeKey = AppManagerRequestUtil.getAPMProbeKey();
		    	  props.setProperty("probeKey", probeKey);
		    	  OpManagerLogger.printLog(1,"SPPRegionalCommBE.transferDataToNOC() | Operation : getInstallationInfo | Probe key non null : "+(probeKey != null));
		      }
	          return DataObjectUtil.getDataObject(props,true);
         }
         catch(Exception e) {
         e.printStackTrace();
         }
         return null;	
         }
		

		// Priority 0 is answered synchronously. Priority 1 is buffered and tracked in hpDataID,
		// any other priority in lpDataID.
		int priority = dataObject.getDataPriority();

		// The result is discarded; only the call's side effects matter here.
		SPPNOCHandler.getInstance();
		
		if(priority == 0) {
			dataObj = processOnDemandRequest(dataObject);
		}
		else {
			// The file ID is recorded only after a successful add, so scheduleID acknowledges only
			// buffered data, within about a second, whether or not scheduleData has published it
			// yet.
			boolean isAdded = buffer.add(dataObject);
			if(!isAdded) {
				throw new RemoteException("Failed to add data in Queue");
			}
			(priority == 1 ? hpDataID : lpDataID).put(regionID, String.valueOf(dataObject.getFileID()));
		}
		return dataObj;
	}

	@Override
	public DataObject transferDataToReg(String regionID) {
		// Answers a region's poll for data held at the central server. Without a session the
		// region gets a shutdown response. Otherwise the session's last update time is refreshed
		// and stored data is returned, or the call waits on the session and reads again, which can
		// still yield null.
		SPPNOCHandler handler = SPPNOCHandler.getInstance();
		SPPNOCSession session = handler.getSession(regionID);
		if(session == null) {
			return handler.sendShutdownResponse();
		}
		session.setLastUpdateTime(System.currentTimeMillis(),false);
		DataObject dataObj = session.getStoredData();
		if(dataObj == null) {
			session.waitForData();
			dataObj = session.getStoredData();
		}
		return dataObj;
	}

	@Override
	public void deleteBuffer(String regionID) {
		SPPNOCHandler handler = SPPNOCHandler.getInstance();
		SPPNOCSession session = handler.getSession(regionID);
		if(session != null) {
			// Removes the head entry of the region's session buffer; with no session nothing
			// happens.
			session.getBuffer().deleteFirst();
		}
	}

	public boolean isBufferEmpty() {
		// Reports false, not empty, when no buffer exists.
		return buffer != null ? buffer.isEmpty() : false;
	}
	@Override
	public void shutDown() {
		// Order matters here. Raising the signal stops new passes and requests, the wait lets a
		// running pass finish with the buffer, and only then are the ID tables saved and the
		// buffer closed. Clearing handle last lets getInstance build a new instance.
		shutDownSignal = true;
		// Polls every second, so a pass caught in its 5 s sleep or its halt wait of up to about
		// 100 s delays shutdown by that much.
		while(processing) {
			try {
				Thread.sleep(1000);
			} catch(Exception exp) { }
		}
		storeDataID();
		buffer.close();
		SPPNOCHandler.getInstance().shutDown();
		if(dumpBufferData != null)
	    dumpBufferData.shutDown();
		handle = null;
	}
	public int getPendingFileCount() {
		return buffer.getPendingFilesCount();
	}
	public boolean resetBuffer() {
		try{
		// Type 1 is a BatchBuffer and anything else is cast to NormalBuffer. The result is false
		// when the reset throws.
		if(buffer.getType()==1)
			((BatchBuffer)buffer).resetFileCounts();
		else
			((NormalBuffer)buffer).resetFileCounts();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;

	}

	public void storeDataID() {
		// The order must match the constructor: high priority table first, low priority second.
		Vector v = new Vector();
		v.add(hpDataID);
		v.add(lpDataID);
		saveToFile(v,new FileHandler(FileHandler.getFilePath("communication"+File.separator+"DataID.dmp")));
	}

	/**
	 * Serializes the whole vector in one write. Returns false and logs when opening or writing
	 * fails; errors while closing are only printed.
	 */
	private boolean saveToFile(Vector persistV, FileHandler file) {
		OutputStream fout = null;
		ObjectOutputStream out = null;
		try {
			fout = file.getOutputStream();
			out = new ObjectOutputStream(fout);
			out.writeObject(persistV);
			out.flush();
		}
		catch(Exception e) {
			OpManagerLogger.DISTERR.fail("Unable to save state "+ file.getName(), e);
			return false;
		}
		finally
		{
			try{
				if(fout!=null)
					fout.close();	
				if(out!=null)
					out.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return true;
	}	

	/**
	 * Any failure to open or read marks the file as corrupted, logs it, sends a localized error
	 * message to the client and returns null.
	 */
	private Vector loadFromFile(FileHandler file) {
		InputStream fin = null;
		ITOMObjectInputStream oin = null;
		Vector persistV = null;
		try {
			fin = file.getInputStream();
			oin = new ITOMObjectInputStream(fin);
			oin.setClassName("java.util.Vector");
			persistV = (Vector) oin.readObject();
		} catch (Exception e) {
			dataIDFileCorrupted = true;
			OpManagerLogger.DISTERR.fail("State File corrupted " + file.getName(), e);
			DistributedNocUtil.getInstance().sendErrMsgtoClient(NmsUtil.GetString("webclient.enterprise.datafile.corrupted"));
		}
		finally
		{
			try{
				if(oin!=null)
					oin.close();	
				if(fin!=null)
					fin.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return persistV;
	}
	
	public boolean isDataIDFileCorrupted(){
		return dataIDFileCorrupted;
	}
	/**
	 * Return the Enteprise request handler size
	 */
	private int getHandlerBufferSize(){

		// Starts at 5 and takes ee_datatransfer_buffer_size when it is set, but any value below 5
		// or above the regional server count falls back to 5. With 8 servers, 6 gives 6 and 12
		// gives 5; with 3 servers every value gives 5. A non-numeric value or a failure to count
		// servers also leaves 5.
		int bufferSize =5;
		String count = "";
		try{
			int probe_count = RegionalServerHandler.getInstance().getRegionalServerCount();
			
			count = System.getProperty("ee_datatransfer_buffer_size");//Enterprise data transfer handler size
			if(count !=null && !count.trim().equals("")){
				bufferSize = Integer.parseInt(count.trim());
			}
			if(bufferSize < 5 || bufferSize >probe_count){
				bufferSize = 5;
			}
		}catch(NumberFormatException ne){
			OpManagerLogger.DISTERR.fail("Number misconfigured for ee_datatransfer_buffer_size in System Property :: "+count, null);
		}
		catch(Exception e){
			OpManagerLogger.DISTERR.fail("Error while parsing the ",e);
		}
		OpManagerLogger.DISTOUT.log("Enterprise request handler size: "+bufferSize,2);
		return bufferSize;
	}
}
