/*
 * Joins monitoring lookup and reset with the copy-of-groups repository view in one type.
 */
package com.garnolor.dqc.model.environment;

public interface IMonitoringSupportAndRepository extends IMonitoringRepository, IMonitoringSupport {
}
