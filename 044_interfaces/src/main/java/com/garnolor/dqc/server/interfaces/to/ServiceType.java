/*
 * Five service kinds: batch, plus generic or SOAP transport over HTTP or JMS.
 */
package com.garnolor.dqc.server.interfaces.to;

public enum ServiceType {
	BATCH_SERVICE,
	GENERIC_HTTP,
	SOAP_OVER_HTTP,
	GENERIC_JMS,
	SOAP_OVER_JMS
}
