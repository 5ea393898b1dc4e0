/*
 * Configuration bean for a monitoring server component whose one setting is the path of the
 * metrics configuration file. init hands this bean to a new instance, which reads that path back
 * through getConfigFile.
 */
package com.garnolor.dqc.web.metrics;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

@ServerComponent(category=@ServerComponentCategory("server.component.category.monitoring"), order=90)
public class ServerMetricsWebConsole extends BaseServerComponent
{
	private String configFile;

	/**
	 * The annotations mark the path as required and as a file that must already exist, with the
	 * resource protocol disabled for it.
	 */
	@Required
        @FileName(existing=true)
        @DisableProtocol(resource=true)
	public String getConfigFile()
	{
		return configFile;
	}

	public void setConfigFile(String configFile)
	{
		this.configFile = configFile;
	}

	@Override
	public String[] optionalCapabilities()
	{
		// The web console is an optional capability. The instance registers its page only when a
		// web console service is found.
		return new String[] { "WebConsole" };
	}

	@Override
	public IServerComponentInstance init(IServerConfig serverConfig, ILogger baseLogger) throws ConfigException
	{
		return new ServerMetricsWebConsoleInstance(serverConfig, baseLogger, this);
	}
}
