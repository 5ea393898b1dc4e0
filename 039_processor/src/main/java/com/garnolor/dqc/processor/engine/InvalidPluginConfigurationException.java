/*
 * Checked exception for an invalid plugin configuration, whose message is the single string passed
 * in as the missing dependency.
 */
package com.garnolor.dqc.processor.engine;

public class InvalidPluginConfigurationException extends Exception {

    private static final long serialVersionUID = 3758019253160772356L;

    public InvalidPluginConfigurationException(String missingDependency) {
        super(missingDependency);
    }

}
