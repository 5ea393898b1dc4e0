/*
 * Holds the settings of one named JMS connection: the connection factory, user, password and JNDI
 * context parameters. The parameters can come from a Properties object through the constructor or
 * from a setter. validate reports each missing setting, including the initial context factory and
 * the provider URL among the parameters. returnContextProperties turns the parameters back into
 * Properties, decrypting each value.
 */
package com.garnolor.dqc.jms.config;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;

public class JmsConnectionResource {
	/**
	 * Shared zero-length array used wherever parameters would otherwise be null; having no
	 * elements, it can be shared safely.
	 */
	private static final ContextParameter[] NO_PARAMS = new ContextParameter[0];

	private String connectionFactory;
	private String name;
	private String user;
	private String password;
	private ContextParameter[] contextParams;

	/**
	 * No-argument constructor leaves contextParams null until setContextParams runs; validate
	 * then treats it as having no parameters.
	 */
	public JmsConnectionResource() {
	}

	public JmsConnectionResource(String name, String connectionFactory, String user, String password,
			Properties contextProperties) {
		this.name = name;
		this.connectionFactory = connectionFactory;
		this.user = user;
		this.password = password;
		// Parameter values are stored as given here; they are only decrypted when read back
		// through returnContextProperties.
		this.contextParams = toParameters(contextProperties);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setConnectionFactory(String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public String getConnectionFactory() {
		return connectionFactory;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Password(encrypt = true)
	public String getPassword() {
		return password;
	}

	public void setContextParams(ContextParameter[] contextParams) {
		// A null argument is replaced by the shared empty array, so after this call
		// getContextParams never returns null.
		this.contextParams = ObjectUtils.nvl(contextParams, NO_PARAMS);
	}

	public ContextParameter[] getContextParams() {
		return contextParams;
	}

	public Properties returnContextProperties() {
		return toProperties(this.contextParams);
	}

	public boolean validate(IRuntimeErrorsReporter errorReporter) {
		boolean ok = true;

		if (name == null) {
			errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "jms.error.noName", new Object[] {}, (String) null);
			ok = false;
		}
		if (connectionFactory == null) {
			errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "jms.error.noConnectionFactory", new Object[] {}, (String) null);
			ok = false;
		}
		// A password without a user is reported only at WARNING severity, yet it still makes
		// validate return false.
		if (user == null && password != null) {
			errorReporter.reportError(RuntimeErrorSeverity.WARNING, null, null, "jms.warning.noUserForPassword", new Object[] {}, (String) null);
			ok = false;
		}

		// The non-short-circuit &= runs both checks every time, so every missing parameter is
		// reported even after an earlier failure.
		ok &= checkContextParameter(errorReporter, Context.INITIAL_CONTEXT_FACTORY);
		ok &= checkContextParameter(errorReporter, Context.PROVIDER_URL);

		return ok;
	}

	private boolean checkContextParameter(IRuntimeErrorsReporter errorReporter, String parameter) {
		// A parameter counts as present only when trimToNull of its value is non-null; an absent
		// parameter gives a null value and is reported too, with the parameter key and the
		// resource name as arguments.
		if (null == StringUtil.trimToNull(getParameterValue(parameter))) {
			errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "jms.error.propertyMissing", new Object[] { parameter, name },
					(String) null);
			return false;
		}

		return true;
	}

	private String getParameterValue(String paramName) {
		// Scans in array order and returns the first match, so with duplicate names the earlier
		// entry wins; entries with a null name never match.
		for (ContextParameter param : ObjectUtils.nvl(contextParams, NO_PARAMS)) {
			if (paramName.equals(param.name)) {
				return param.value;
			}
		}

		return null;
	}

	private static Properties toProperties(ContextParameter[] contextParams) {
		Properties contextProperties = new Properties();
		if (contextParams != null) {
			for (ContextParameter kv : contextParams) {
				// Each value is decrypted on the way out; a null parameter name makes
				// Properties.put throw NullPointerException.
				contextProperties.put(kv.getName(), SecureUtils.decryptString(kv.getValue()));
			}
		}
		return contextProperties;
	}

	private static ContextParameter[] toParameters(Properties contextProperties) {
		if (contextProperties == null) {
			return NO_PARAMS;
		}

		Set<Object> keySet = contextProperties.keySet();
		// The array is sized from the key count, e.g. properties {a=1, b=2} give a two-element
		// array, ordered as the key set iterates.
		ContextParameter[] params = new ContextParameter[keySet.size()];
		Iterator<Object> iterator = keySet.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			// A non-String key throws ClassCastException, and getProperty returns null for a
			// non-String value.
			String key = (String) iterator.next();
			String value = contextProperties.getProperty(key);
			ContextParameter param = new ContextParameter();
			param.setName(key);
			param.setValue(value);
			params[i++] = param;
		}
		return params;
	}

	/**
	 * Name and value pair for one JNDI context parameter; the value may be stored encrypted.
	 */
	public static class ContextParameter {
		private String value;
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}
}
