/*
 * Returns the runner ids for an exe and plan, and a MonitoringStateTO counter snapshot for one
 * runner id such as those getRunners returns.
 */
package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.server.interfaces.to.MonitoringStateTO;

import java.rmi.RemoteException;

public interface IOnlineMonitoringService {

    int[] getRunners(String exe, String plan) throws RemoteException;

    MonitoringStateTO getRootGroups(int runnerId, String exe, String plan, String[] breakpointIds) throws RemoteException;
}
