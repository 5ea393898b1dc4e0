/*
 * Holds the configuration of one HTTP listener as get/set properties: name and port, SSL key and
 * trust store settings, thread pool and waiting-request limits, health-state timings, an optional
 * connection factory plug-in and an array of listener contexts. Getter annotations attach metadata
 * such as categories, display priority and value ranges. validate checks the bean against
 * attributes held by the validation context and reports problems as messages rather than throwing.
 * It chooses between the context-based setup and the older handlerSecurity setup by whether any
 * contexts are set.
 */
package com.garnolor.dqc.web.config;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Obsolete;
import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.annotations.Port;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.shareddata.IDisposableContext;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.security.HandlerSecurity;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.server.http.ListenerContext;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jetty.server.ConnectionFactory;

/**
 * Http listener bean.
 * 
 */

public class ListenerBean implements IValidatedConfigElement {

	/**
	 * Boxed so a configuration can set it to null, unlike the primitive port and threads fields;
	 * the default is 50.
	 */
	private Integer backlog = 50;
	private String name;
	/**
	 * Default 8888; validate reports an error when this equals the serverPort attribute of the
	 * validation context.
	 */
	private int port = 8888;
	private int threads = 10;
	private Integer threadPoolTimeout = 10000;
	private Integer maxWaitingRequests = 10;
	private int waitingRequestsWarningThreshold = 1;
	private int healthStateRecoveryTimeout = 300000;
	private int healthstateRefreshRate = 60000;
	private boolean ssl;
	private String keyStoreFile;
	private String keyStorePassword;
	private String keyPassword;
	private String keyManagerAlgorithm;
	private String keyStoreType;
	private boolean clientAuth = false;
	private String trustStoreFile;
	private String trustStorePassword;
	/**
	 * Stays null unless configured; whether it is set decides between an error and a warning in
	 * validate, depending on contexts.
	 */
	private HandlerSecurity handlerSecurity;
	private ConnectionFactoryConfig connectionFactory;
	private boolean servletOnly;
	/**
	 * Starts as an empty array, so a default listener takes the non-context branch of validate;
	 * setContexts stores any array as given, null included, and validate treats null like empty.
	 */
	private ListenerContext[] contexts = new ListenerContext[0];
	
	@DisplayPriority(priority = 10)
	@PropertyCategory(value = "propertyCategory.general", priority = 1)
	@Required
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Required
	@Port
	@DisplayPriority(priority = 20)
	@PropertyCategory("propertyCategory.general")
	public int getPort() {
		return this.port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@PropertyCategory("propertyCategory.general")
	public boolean isSsl() {
		return this.ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	@FileName
	@DisableProtocol(resource = true)
	@PropertyCategory("propertyCategory.general")
	public String getKeyStoreFile() {
		return this.keyStoreFile;
	}

	public void setKeyStoreFile(String keyStoreFile) {
		this.keyStoreFile = keyStoreFile;
	}

	@Password(encrypt=true)
	@PropertyCategory("propertyCategory.general")
	public String getKeyStorePassword() {
		return this.keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

    @Password(encrypt = true)
    @PropertyCategory("propertyCategory.general")
    public String getKeyPassword() {
        // Only the trimmed copy is tested: a non-blank value is returned untrimmed, so " pw "
        // comes back with its spaces, while "" or "   " yields keyStorePassword, which may itself
        // be null.
        String trimmedKeyPassword = StringUtil.trimToNull(keyPassword);
		// keystore password is returned when key password is null or blank
        return trimmedKeyPassword != null ? keyPassword : keyStorePassword;
    }

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

    public boolean isClientAuth() {
        return clientAuth;
    }

    public void setClientAuth(boolean clientAuth) {
        this.clientAuth = clientAuth;
    }

    @FileName
	@DisableProtocol(resource = true)
	@PropertyCategory("propertyCategory.general")
	public String getTrustStoreFile() {
		return this.trustStoreFile;
	}

	public void setTrustStoreFile(String trustStoreFile) {
		this.trustStoreFile = trustStoreFile;
	}

	@Password(encrypt=true)
	@PropertyCategory("propertyCategory.general")
	public String getTrustStorePassword() {
		return this.trustStorePassword;
	}

	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

    @Range(lowerBound = 0)
    @PropertyCategory("propertyCategory.advanced")
    public Integer getBacklog() {
        return backlog;
    }

    public void setBacklog(Integer backlog) {
        this.backlog = backlog;
    }

    @Range(lowerBound = 0)
    @DisplayPriority(priority = 30)
    @PropertyCategory("propertyCategory.general")
    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    @Range(lowerBound = 0)
    @DisplayPriority(priority = 50)
	@PropertyCategory("propertyCategory.general")
	public Integer getThreadPoolTimeout() {
		return this.threadPoolTimeout;
	}

	public void setThreadPoolTimeout(Integer threadPoolTimeout) {
		this.threadPoolTimeout = threadPoolTimeout;
	}

	@Range(lowerBound = 0)
    @DisplayPriority(priority = 40)
	@PropertyCategory("propertyCategory.general")
	public Integer getMaxWaitingRequests() {
		return this.maxWaitingRequests;
	}

	public void setMaxWaitingRequests(Integer maxWaitingRequests) {
		this.maxWaitingRequests = maxWaitingRequests;
	}

	@Range(lowerBound = 0)
	@PropertyCategory(value = "propertyCategory.advanced", priority = 5)
	public int getWaitingRequestsWarningThreshold() {
		return this.waitingRequestsWarningThreshold;
	}

	public void setWaitingRequestsWarningThreshold(int waitingRequestsWarningThreshold) {
		this.waitingRequestsWarningThreshold = waitingRequestsWarningThreshold;
	}

	@Range(lowerBound = 0)
	@PropertyCategory("propertyCategory.advanced")
	public int getHealthstateRefreshRate() {
		return this.healthstateRefreshRate;
	}

	public void setHealthstateRefreshRate(int healthstateRefreshRate) {
		this.healthstateRefreshRate = healthstateRefreshRate;
	}

	@Range(lowerBound = 0)
	@PropertyCategory("propertyCategory.advanced")
	public int getHealthStateRecoveryTimeout() {
		return this.healthStateRecoveryTimeout;
	}

	public void setHealthStateRecoveryTimeout(int healthStateRecoveryTimeout) {
		this.healthStateRecoveryTimeout = healthStateRecoveryTimeout;
    }

	@Deprecated
	@DoNotDocument
	@Invisible
	public void setPersistentConnectionTimeout(Integer persistentConnectionTimeout) {
		// The value is discarded and nothing is stored, so there is no matching getter; the only
		// effect is a line written to standard output each time the property is set.
		System.out.println("Do not use 'persistentConnectionTimeout' anymore it is not used and will be removed in future releases.");
	}

	@Deprecated
	@DoNotDocument
	@Invisible
	public void setReadTimeout(Integer readTimeout) {
		// As with setPersistentConnectionTimeout, the argument is ignored and only a notice goes
		// to standard output.
		System.out.println("Do not use 'readTimeout' anymore it is not used and will be removed in future releases.");
	}

	@PropertyCategory("propertyCategory.general")
	public String getKeyManagerAlgorithm() {
        return keyManagerAlgorithm;
    }

    public void setKeyManagerAlgorithm(String keyManagerAlgorithm) {
        this.keyManagerAlgorithm = keyManagerAlgorithm;
    }

	@PropertyCategory("propertyCategory.general")
	public String getKeyStoreType() {
		return keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	/**
	 *  Configuration of security handler for this listener.
	 */
	@PropertyCategory(value = "propertyCategory.obsolete", priority = 100)
	@Obsolete
	@Deprecated
	public HandlerSecurity getHandlerSecurity() {
		return this.handlerSecurity;
	}

	public void setHandlerSecurity(HandlerSecurity handlerSecurity) {
		this.handlerSecurity = handlerSecurity;
	}

	/**
	 *  Configuration of connection factory for this listener.
	 * 	
	 */
	@PropertyCategory("propertyCategory.advanced")
	public ConnectionFactoryConfig getConnectionFactory() {
		// Null unless configured; when set, its createConnectionFactories receives this bean, so
		// an implementation can read the port and SSL properties from it.
		return connectionFactory;
	}

	public void setConnectionFactory(ConnectionFactoryConfig connectionFactory) {
		this.connectionFactory = connectionFactory;
	}
	
	/**
	 *  Defines if only routes for servlets are added to servlet context.
	 * 	
	 */
	@PropertyCategory("propertyCategory.general")
	public boolean isServletOnly() {
		return servletOnly;
	}

	public void setServletOnly(boolean servletOnly) {
		this.servletOnly = servletOnly;
	}
	
	@PropertyCategory("propertyCategory.general")
	public ListenerContext[] getContexts() {
		return contexts;
	}

	public void setContexts(ListenerContext[] contexts) {
		this.contexts = contexts;
	}
	
	/**
	 * Adds messages to ctx instead of throwing, each tied to a path built from the given one so it
	 * points at the offending property. The port clash is checked first, then one of two branches
	 * is taken depending on whether any contexts exist.
	 */
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// Duplicate serverPort
		Integer serverPort = ctx.getAttribute(Integer.class, "serverPort");
		if (serverPort != null && serverPort.equals(port)) {
			ctx.addMessage(Severity.ERROR, "httpDispatcher.duplicatedServerPort", new Object[] {port}, path.addProperty("port"));
		}
		
		// A null array and a zero-length array both fall to the legacy branch below.
		if (contexts != null && contexts.length > 0) {
			// Context configuration is in use
			
			// Error if old handlerSecurity is combined with contexts
			if (handlerSecurity != null) {
				ctx.addMessage(Severity.ERROR, "listenerBean.errorUsingHandlerSecurityAndContexts", null,
						path.addProperty("handlerSecurity"));
			}
			
			// Error if legacy filters are in use
			Boolean usingLegacyFilters = ctx.getAttribute(Boolean.class, "usingLegacyFilters");
			// Comparing from Boolean.TRUE makes a missing attribute count as false instead of
			// failing on unboxing.
			if (Boolean.TRUE.equals(usingLegacyFilters)) {
				ctx.addMessage(Severity.ERROR, "listenerBean.errorUsingLegacyFiltersAndContexts", null, path);
			}
			
			// Check duplicate context paths
			Set<String> contextElementPaths = new HashSet<>();
			for (int i=0; i<contexts.length; i++) {
				String contextElementPath = contexts[i].getPath();
				boolean contextNew = contextElementPaths.add(contextElementPath);
				if (!contextNew) {
					ctx.addMessage(Severity.ERROR, "httpDispatcher.duplicatedListenerContextPath", new Object[] { contextElementPath },
							path.addProperty("contexts").addIndex(i).addProperty("path"));
				}
			}

		} else {
			// No contexts are defined, using old mechanism
			if (handlerSecurity != null) {
				ctx.addMessage(Severity.WARNING, "listenerBean.usingLegacyHandlerSecurity", null,
						path.addProperty("handlerSecurity"));
			} else {
				ctx.addMessage(Severity.WARNING, "listenerBean.usingDefaultHandlerSecurity", null, path);
			}
		}
	}
	
	@Override
	public String toString() {
		// Only name and port are included, so the password fields never appear in the text.
		return "ListenerBean{" +
				"name='" + name + '\'' +
				", port=" + port +
				'}';
	}
	
	/**
	 * Plug-in that builds the Jetty connection factories for a listener from the listener bean and
	 * the server config, along with a logger and the server runtime context; it may throw
	 * ConfigException.
	 */
	public interface ConnectionFactoryConfig {
		ConnectionFactory[] createConnectionFactories(ListenerBean listener, IServerConfig serverConfig, SemanticLogger semLog, IDisposableContext serverRuntimeContext) throws ConfigException;
	}
}
