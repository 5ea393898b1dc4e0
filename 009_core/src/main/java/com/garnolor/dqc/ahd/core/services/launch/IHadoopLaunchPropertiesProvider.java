/*
 * Supplies everything HadoopLaunchPropertiesFileCreator writes: the configuration directory,
 * runtime properties, auth type and values, execution mode and engine.
 */
package com.garnolor.dqc.ahd.core.services.launch;

import com.garnolor.dqc.ahd.core.EngineType;

import java.util.Map;

public interface IHadoopLaunchPropertiesProvider {

    String getHadoopConfiguration();

    Map<String, String> getRuntimeProperties();

    String getAuthType();

    String getAuthProperty(String propertyName);

    boolean isNativeExecution();

    EngineType getEngineType();
}
