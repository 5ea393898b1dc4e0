/*
 * Usage figures for one shared data entry: its id, total usage and usage counts, parameters, and
 * the objects using it.
 */
package com.garnolor.dqc.model.environment;

import java.util.Map;

public interface ISharedDataStatistics {
    Object getId();
    int getTotalUsage();
    int getUsage();
    Map<String, Object> getParameters();
    Object[] getUsingObjects();
}
