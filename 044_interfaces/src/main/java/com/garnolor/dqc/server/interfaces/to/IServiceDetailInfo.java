/*
 * Declares an empty marker interface with no methods.
 */
package com.garnolor.dqc.server.interfaces.to;

public interface IServiceDetailInfo {
}
