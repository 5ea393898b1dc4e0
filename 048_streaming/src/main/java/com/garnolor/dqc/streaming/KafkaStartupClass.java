/*
 * On plugin start, registers a KafkaValidator for the type "kafka", the same type KafkaResource
 * declares in its @Server annotation.
 */
package com.garnolor.dqc.streaming;

import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.model.validation.validators.ServerResourceValidator;
import com.garnolor.dqc.streaming.validation.KafkaValidator;

/**
 * Class to register validators for Kafka configuration.
 */
public class KafkaStartupClass implements IPluginStartupClass {

    public void pluginStart(PluginConfiguration config) {
        // The cast assumes the validator registered for Server is a ServerResourceValidator.
        ServerResourceValidator validator = (ServerResourceValidator)ValidationUtils.getValidator(Server.class);
        validator.registerValidator("kafka", new KafkaValidator());
    }

}
