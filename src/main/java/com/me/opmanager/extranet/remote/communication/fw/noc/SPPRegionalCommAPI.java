/*
 * Calls a region makes on the central server over RMI: it pushes data to the central server, polls
 * for data queued for it, and deletes each item once read.
 */
package com.me.opmanager.extranet.remote.communication.fw.noc;

import com.me.opmanager.extranet.remote.communication.fw.DataObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** What a region calls on the central server over RMI, bound as SPPRegionalComm.
 */
public interface SPPRegionalCommAPI extends Remote {
	public DataObject transferDataToNOC(DataObject dataObject, String regionID) throws RemoteException;

	public DataObject transferDataToNOC(DataObject dataObject, String regionID, boolean registrationOnly) throws RemoteException;

	public DataObject transferDataToReg(String regionID) throws RemoteException;

	public void deleteBuffer(String regionID) throws RemoteException;

	public void shutDown() throws RemoteException;
}
