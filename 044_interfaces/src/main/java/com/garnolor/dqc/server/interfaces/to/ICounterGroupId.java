/*
 * Declares no methods; ConnCounterGroupIdTO implements it as a counter group id.
 */
package com.garnolor.dqc.server.interfaces.to;

public interface ICounterGroupId {
}
