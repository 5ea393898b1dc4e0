/*
 * At plugin start, looks up the validator registered for the Server annotation type and adds a
 * JmsResourceValidator to it under the key "jms". The cast throws ClassCastException if that
 * validator is not a ServerResourceValidator.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.jms.validation.JmsResourceValidator;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.model.validation.validators.ServerResourceValidator;

public class JmsStartupClass implements IPluginStartupClass  {

	@Override
	public void pluginStart(PluginConfiguration config) {
		ServerResourceValidator validator = (ServerResourceValidator) ValidationUtils.getValidator(Server.class);
		validator.registerValidator("jms", new JmsResourceValidator());
	}

}
