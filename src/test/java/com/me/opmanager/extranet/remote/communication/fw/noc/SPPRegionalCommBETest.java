/*
 * Drives the regional back end through the calls regions make, each test against its own temporary
 * server home. restart shuts the current back end down before getting a new one, so only what is
 * on disk, such as buffers, the DataID file and the regions file, carries across; module
 * processing is awaited by polling.
 */
package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.me.opmanager.server.api.MSPRequestDispatcher;
import com.adventnet.me.opmanager.server.util.MSPUtil;
import com.adventnet.me.opmanager.server.util.SyncLogicalGroupsAtStartup;
import com.adventnet.nms.util.NmsUtil;
import com.me.opmanager.extranet.remote.communication.di.noc.NocLicenseListener;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.remote.communication.fw.ITOMEEDataTransfer;
import com.me.opmanager.extranet.utils.common.XmlParseUtil;
import com.me.opmanager.extranet.utils.server.FileHandler;
import com.me.opmanager.extranet.utils.server.NmsWrapperUtil;
import com.me.opmanager.extranet.utils.server.buffer.Buffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import static org.junit.Assert.*;

public class SPPRegionalCommBETest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private SPPRegionalCommBE commBE;

	@Before
	public void setHome() {
		// Runs before each test and before any restart, so getFilePath puts every buffer and conf
		// file in this test's folder.
		System.setProperty("server.home", home.getRoot().getPath());
	}

	@After
	public void stop() {
		// The DB flag is static, so a test that leaves it false would send later tests' publishes
		// to the pending buffer.
		NmsUtil.isDBConnectionAlive = true;
		if(commBE != null && !commBE.shutDownCalled()) {
			commBE.shutDown();
		}
	}

	private SPPRegionalCommBE restart() {
		if(commBE != null) {
			// The new back end built next reads buffers and data IDs back from disk; tests that
			// count files or IDs after a restart rely on that.
			commBE.shutDown();
		}
		return commBE = SPPRegionalCommBE.getCommBEInstance();
	}

	private static DataObject request(String xml) {
		DataObject d = DataObjectUtil.getDataObject(XmlParseUtil.toElement("<Root>" + xml + "</Root>"));
		d.setRegionID("R1");
		return d;
	}

	private static Element answer(DataObject d) {
		// Responses are Root with one child element; this returns that child.
		return XmlParseUtil.getFirstChild(d.getElementData());
	}

	private DataObject send(String xml) throws RemoteException {
		return commBE.transferDataToNOC(request(xml), "R1");
	}

	/** Licence data of the region carrying count n, at the given priority.
	 */
	private DataObject licence(String regionID, int priority, int n) throws Exception {
		// The object data does not matter: NocLicenseListener keeps only the user properties,
		// under the region ID.
		DataObject d = DataObjectUtil.getDataObject("licence");
		d.setRegionID(regionID);
		d.setNotificationType(NocLicenseListener.LICENSE_NOTIFICATION);
		d.setDataPriority(priority);
		Properties counts = new Properties();
		counts.setProperty("n", "" + n);
		d.setUserProperties(counts);
		return d;
	}

	private Properties licenceCounts(String regionID) throws Exception {
		// The answer's object data is a table of region to the counts NocLicenseListener last
		// stored for it.
		return (Properties) ((Hashtable) send("<Element getAllLicenseData='true'/>").getObjectData()).get(regionID);
	}

	/** Waits until both buffers are empty and the handler gave everything to the modules.
	 */
	private void waitTillProcessed() throws Exception {
		// At most 200 checks 100 ms apart, about 20 seconds; on timeout it returns silently, so a
		// stuck test fails at its next assertion.
		for(int i = 0; i < 200 && !(commBE.isBufferEmpty() && SPPNOCHandler.pendingDataBuffer.isEmpty() && SPPNOCHandler.getInstance().getBufferSize() == 0); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
	}

	@Test
	public void startBindsBackEndOverRmi() throws Exception {
		// Port 0 gets a free port, released again so the registry can bind it; SPPNOCServer reads
		// it from noc.port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("noc.port", "" + port);
		SPPNOCServer.main(new String[0]);
		commBE = SPPRegionalCommBE.getCommBEInstance();
		SPPRegionalCommAPI region = (SPPRegionalCommAPI) LocateRegistry.getRegistry(port).lookup("SPPRegionalComm");
		assertEquals("R1", answer(region.transferDataToNOC(request("<Element warmStart='false' regionID='R1'/>"), "R1")).getAttribute("regionID"));
		// R2 never registered, so its poll is answered with a shutdown response.
		assertEquals("true", answer(region.transferDataToReg("R2")).getAttribute("shutDown"));
	}

	@Test
	public void registrationOpensSession() throws Exception {
		restart();
		assertEquals("R1", answer(send("<Element warmStart='true' regionID='R1'/>")).getAttribute("regionID"));
		assertNotNull(SPPNOCHandler.getInstance().getSession("R1"));
		// The missing regionID attribute reads as an empty string, which gets the shutdown
		// response as in processRegionIdRequest.
		assertEquals("true", answer(send("<Element warmStart='false'/>")).getAttribute("shutDown"));
		assertEquals("R2", answer(commBE.transferDataToNOC(request("<Element warmStart='false' regionID='R2'/>"), "R2", true)).getAttribute("regionID"));
		assertNull(commBE.transferDataToNOC(request("<Element warmStart='true' regionID='R3'/>"), "R3", true));
	}

	@Test
	public void bufferedDataReachesModules() throws Exception {
		restart();
		// Priority 2 is buffered, so the call returns null and the count reaches the listener
		// later through the handler worker.
		assertNull(commBE.transferDataToNOC(licence("B1", 2, 10), "B1"));
		waitTillProcessed();
		assertEquals("10", licenceCounts("B1").getProperty("n"));
		DataObject unserializable = licence("B1", 2, 11);
		// A plain Object cannot be serialized, so the buffer write fails and add returns false;
		// the test expects that refusal as a RemoteException.
		unserializable.getUserProperties().put("thread", new Object());
		try {
			commBE.transferDataToNOC(unserializable, "B1");
			fail("a refused add must throw");
		}
		catch(RemoteException expected) { }
	}

	@Test
	public void dbDownHaltsThenPendingDataGoesFirst() throws Exception {
		restart();
		NmsUtil.isDBConnectionAlive = false;
		assertNull(commBE.transferDataToNOC(licence("P1", 0, 1), "P1"));
		commBE.transferDataToNOC(licence("P1", 2, 2), "P1");
		// Both buffers are expected to still hold data after a second with the DB down.
		Thread.sleep(1000);
		assertFalse(SPPNOCHandler.pendingDataBuffer.isEmpty());
		assertFalse(commBE.isBufferEmpty());
		NmsUtil.isDBConnectionAlive = true;
		waitTillProcessed();
		// Count 2 ending up last means the pending count 1 reached the listener before the
		// buffered count 2.
		assertEquals("2", licenceCounts("P1").getProperty("n"));
	}

	@Test
	public void bufferedDataIsAcknowledgedOncePerChange() throws Exception {
		restart();
		send("<Element warmStart='false' regionID='R1'/>");
		for(int i = 1; i <= 2; i++) {
			DataObject d = request("<Data/>");
			d.setDataPriority(i);
			d.setFileID(4 + i);
			commBE.transferDataToNOC(d, "R1");
		}
		Vector ids = new Vector();
		// Each poll returns the oldest stored item without removing it; deleteBuffer moves on, and
		// the loop ends at the first null poll.
		for(DataObject d; (d = commBE.transferDataToReg("R1")) != null; commBE.deleteBuffer("R1")) {
			assertEquals(17, d.getNotificationType());
			ids.add(answer(d).getAttribute("ACK_DATA_ID"));
		}
		assertEquals(Arrays.asList("5", "6"), ids);
	}

	@Test
	public void pollGivesStoredDataUntilDeleted() throws Exception {
		restart();
		send("<Element warmStart='false' regionID='R1'/>");
		ITOMEEDataTransfer.getInstance().sendData("R1", request("<Data a='1'/>"), 40);
		assertEquals("1", answer(commBE.transferDataToReg("R1")).getAttribute("a"));
		// The second poll gives the same item, stamped with type 40, since nothing was deleted.
		assertEquals(40, commBE.transferDataToReg("R1").getNotificationType());
		commBE.deleteBuffer("R1");
		assertNull(commBE.transferDataToReg("R1"));
	}

	@Test
	public void onDemandElementRequestsAreAnswered() throws Exception {
		restart();
		send("<Element warmStart='false' regionID='R1'/>");
		System.setProperty("sp_name_version", "2");
		// processPatchVersionRequest compares central version 2 with the last SP element's 1, so
		// upgrade is true.
		Element patch = answer(send("<Element notificationType='14'><SP sp_name_version='1'/></Element>"));
		assertEquals("true", patch.getAttribute("upgrade"));
		// The patch request also pushed the licence counts to R1's session.
		assertEquals(NocLicenseListener.LICENSE_NOTIFICATION, commBE.transferDataToReg("R1").getNotificationType());
		commBE.deleteBuffer("R1");
		send("<Element notificationType='14'><SP sp_name_version='2'/></Element>");
		// LicenseQueryUtil sends counts only when they differ from what R1 last got.
		assertNull("unchanged counts are not pushed again", commBE.transferDataToReg("R1"));
		System.clearProperty("sp_name_version");

		File conf = new File(home.getRoot(), "conf");
		// conf already exists: registering R1 wrote conf/regions, and getOutputStream made the
		// folder.
		Files.write(new File(conf, "AdventNetLicense.xml").toPath(), "<License users='5'/>".getBytes());
		// The licence file's own root comes back as element data, without a Root wrapper.
		assertEquals("5", send("<Element notificationType='13'/>").getElementData().getAttribute("users"));
		assertEquals("true", answer(send("<Element notificationType='357'/>")).getAttribute("isValidProbe"));
		// getFilePath makes no folder, so the test creates download itself; b.txt is absent and
		// gives null.
		new File(home.getRoot(), "download").mkdir();
		Files.write(new File(home.getRoot(), "download/a.txt").toPath(), "abc".getBytes());
		assertEquals("abc", new String((byte[]) send("<Element downloadRequest='true' fileName='a.txt'/>").getObjectData()));
		assertNull(send("<Element downloadRequest='true' fileName='b.txt'/>"));
		Files.write(new File(conf, "startup.properties").toPath(), "poll=30".getBytes());
		assertEquals("30", answer(send("<Element startupDownloadRequest='true'/>")).getAttribute("poll"));
		assertEquals("R1", answer(send("<Element NCMStartUpDownloadRequest='true'/>")).getAttribute("regionID"));
		assertEquals("R1", answer(send("<Element UserDODownloadRequest='true'/>")).getAttribute("regionID"));
		assertEquals(true, ((Map) send("<Element UserEntityGetRequest='true' isNewProbe='true'/>").getObjectData()).get("isNewProbe"));
		// Null until groups for R1 are present in SyncLogicalGroupsAtStartup, then answered at
		// priority 0.
		assertNull(send("<Element LogicalGroupsSyncReq='true'/>"));
		SyncLogicalGroupsAtStartup.groupsByRegion.put("R1", request("<Groups/>"));
		assertEquals(0, send("<Element LogicalGroupsSyncReq='true'/>").getDataPriority());
		assertNull(send("<Element GroupProfileAssociationsSyncReq='true'/>"));
		// An unknown request from a registered region gets null, but from the unregistered R9 a
		// shutdown.
		assertNull(send("<Element other='x'/>"));
		DataObject unknownRegion = request("<Element other='x'/>");
		unknownRegion.setRegionID("R9");
		assertEquals("true", answer(commBE.transferDataToNOC(unknownRegion, "R9")).getAttribute("shutDown"));
	}

	@Test
	public void objectDataGetsSuccessOrFailureMap() throws Exception {
		restart();
		DataObject d = DataObjectUtil.getDataObject("job");
		d.setNotificationType(585);
		assertEquals("success", ((Map) commBE.transferDataToNOC(d, "R1").getObjectData()).get("status"));
		// A null object serializes, so this DataObject is accepted, yet the back end answers
		// failure.
		d = DataObjectUtil.getDataObject((Object) null);
		d.setNotificationType(585);
		assertEquals("failure", ((Map) commBE.transferDataToNOC(d, "R1").getObjectData()).get("status"));
	}

	@Test
	public void typedRequestsAtPriorityZero() throws Exception {
		restart();
		DataObject d = request("<Element TableName='Alert'/>");
		d.setNotificationType(19);
		DataObject table = commBE.transferDataToNOC(d, "R1");
		assertEquals("Alert", ((TableDefinition) table.getObjectData()).getTableName());
		assertEquals("Alert", table.getUserProperties().getProperty("tableName"));

		HashMap req = new HashMap();
		req.put("op", "ping");
		MSPRequestDispatcher.getInstance().requests.put("R1", req);
		d.setNotificationType(23);
		assertEquals(req, commBE.transferDataToNOC(d, "R1").getObjectData());

		d = DataObjectUtil.getDataObject(new byte[] { 7 });
		Properties props = new Properties();
		props.setProperty("regReqID", "q1");
		d.setUserProperties(props);
		// Types 24 to 26 answer null but hand on the data: the bytes under regReqID, and the very
		// same Properties object as device and probe details.
		for(int type = 24; type <= 26; type++) {
			d.setNotificationType(type);
			assertNull(commBE.transferDataToNOC(d, "R1"));
		}
		assertEquals(7, ((byte[]) MSPRequestDispatcher.getInstance().responses.get("q1"))[0]);
		assertSame(props, MSPUtil.getInstance().deviceDetails);
		assertSame(props, MSPUtil.getInstance().probeDetails);

		props.setProperty("operation", "getInstallationInfo");
		d = DataObjectUtil.getDataObject(props);
		d.setNotificationType(5001);
		byte[] info = (byte[]) commBE.transferDataToNOC(d, "R1").getObjectData();
		Properties installation = (Properties) new ObjectInputStream(new ByteArrayInputStream(info)).readObject();
		assertEquals("false", installation.getProperty("isAPMInstalledInCentral"));
	}

	@Test
	public void dataIDsSurviveShutDown() throws Exception {
		restart();
		// High priority with file ID 0 and low priority with file ID 8, both for region S1.
		commBE.transferDataToNOC(licence("S1", 1, 0), "S1");
		DataObject low = licence("S1", 2, 0);
		low.setFileID(8);
		commBE.transferDataToNOC(low, "S1");
		// The IDs pass through one shutdown and reload before the second shutDown writes the file
		// read below.
		restart().shutDown();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(home.getRoot(), "communication/DataID.dmp")));
		Vector tables = (Vector) in.readObject();
		in.close();
		// The file holds a Vector of two tables, high then low priority, mapping region to ID as a
		// string.
		assertEquals("0", ((Hashtable) tables.get(0)).get("S1"));
		assertEquals("8", ((Hashtable) tables.get(1)).get("S1"));
	}

	@Test
	public void corruptDataIDFileGivesEmptyTables() throws Exception {
		// Not an object stream, so loading the DataID file fails on restart.
		Files.write(new File(home.newFolder("communication"), "DataID.dmp").toPath(), "garbage".getBytes());
		String log = restartLogged();
		assertTrue(commBE.isDataIDFileCorrupted());
		assertTrue(log.contains("webclient.enterprise.datafile.corrupted"));
		commBE.shutDown();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(home.getRoot(), "communication/DataID.dmp")));
		// Shutting down replaces the corrupt file with two empty tables.
		assertEquals(Arrays.asList(new Hashtable(), new Hashtable()), in.readObject());
		in.close();
	}

	@Test
	public void bufferKeepsFileOrderAcrossRestart() throws Exception {
		restart();
		NmsUtil.isDBConnectionAlive = false;
		for(int n = 1; n <= 6; n++) {
			// With the DB down nothing drains, so all six stay buffered.
			commBE.transferDataToNOC(licence("O1", 2, n), "O1");
		}
		// At five a file, the batch size this test class uses for the buffer folder, objects 1 to
		// 5 fill the first file and 6 starts the second.
		assertEquals(2, commBE.getPendingFileCount());
		restart();
		// The new buffer finds its numbered files again, so the count survives the restart.
		assertEquals(2, commBE.getPendingFileCount());
		NmsUtil.isDBConnectionAlive = true;
		waitTillProcessed();
		assertEquals("6", licenceCounts("O1").getProperty("n"));
		assertTrue(commBE.isBufferEmpty());
		assertTrue(commBE.resetBuffer());
		// After the reset first is 1 and last 0, so last - first + 1 gives 0.
		assertEquals(0, commBE.getPendingFileCount());
	}

	@Test
	public void repairModeHandsOnDumpFirst() throws Exception {
		Buffer.createBuffer(FileHandler.getFilePath("dumpbuffer"), 1, 0).add(licence("D1", 2, 1));
		// The dump holds count 1 and the region buffer count 2; the dump is handed on first, so 2
		// ends up last.
		Buffer.createBuffer(FileHandler.getFilePath("buffer"), 5, 0).add(licence("D1", 2, 2));
		NmsWrapperUtil.setCentralRepairMode(true);
		restart();
		waitTillProcessed();
		assertFalse(NmsWrapperUtil.isCentralRepairMode());
		assertEquals("2", licenceCounts("D1").getProperty("n"));
	}

	@Test
	public void handlerSizeKeptWithinRegionCount() throws Exception {
		restart();
		for(int i = 0; i < 6; i++) {
			commBE.transferDataToNOC(request("<Element warmStart='false' regionID='H" + i + "'/>"), "H" + i);
		}
		// With six regions registered, a requested size of 6 is kept while both 7 and 4 give 5.
		assertTrue(startupLog("6").contains("handler size: 6"));
		assertTrue(startupLog("7").contains("handler size: 5"));
		assertTrue(startupLog("4").contains("handler size: 5"));
		System.clearProperty("ee_datatransfer_buffer_size");
	}

	private String startupLog(String handlerSize) {
		System.setProperty("ee_datatransfer_buffer_size", handlerSize);
		return restartLogged();
	}

	/** What a restart writes to standard output and standard error.
	 */
	private String restartLogged() {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		// Both streams go to one capture, with autoflush, so all output lands in order.
		System.setErr(System.out);
		try {
			restart();
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		return captured.toString();
	}
}
