/*
 * Callback that receives a ServiceRunnable through serviceDone.
 */
package com.garnolor.dqc.communication.rpc.common;

public interface IServiceListener {

	void serviceDone(ServiceRunnable serviceRunnable);
}
