/*
 * Runtime side of the metrics console. The constructor reads the XML metrics configuration from
 * the configured file, falling back to a default bean if loading fails in any way. It builds a
 * history service over the metric service and that configuration, then registers a page and menu
 * item with the web console when one is registered. start and stop do nothing, and saveConfigBean
 * writes a changed configuration back to the same file.
 */
package com.garnolor.dqc.web.metrics;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.console.IWebConsole;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ServerMetricsWebConsoleInstance extends BaseServerComponentInstance
{
	private IServerConfig serverConfig;
	private String configFile;

	public ServerMetricsWebConsoleInstance(IServerConfig serverConfig, ILogger baseLogger, ServerMetricsWebConsole configBean) throws ConfigException
	{
		super(configBean, baseLogger);
		this.serverConfig = serverConfig;
		// Only the path string is kept, and saveConfigBean resolves it again through the server
		// file system at each save.
		this.configFile = configBean.getConfigFile();

		ServiceRegistry registry = serverConfig.getServiceRegistry();
		IMetricService metricSvc = registry.findService(IMetricService.class);

		MetricsConfigBean metricsConfig = null;
		try
		{
			// Any failure here, whether in resolving the path, opening the file or filling the
			// bean, is only logged as a warning. Construction goes on with a default
			// MetricsConfigBean.
			metricsConfig = loadConfigBean(serverConfig.getFileSystem().getFile(configFile));
		}
		catch (Exception e)
		{
			getLogger().warn("Cannot load metrics configuration. " + e.toString());
			metricsConfig = new MetricsConfigBean();
		}

		// The history service is created whether or not a web console is found.
		MetricsHistoryService historySvc = new MetricsHistoryService(this, metricSvc, metricsConfig);

		IWebConsole webConsole = registry.findService(IWebConsole.class);
		if (webConsole != null)
		{
			// Requests under "metrics" go to this page, and the menu item links to the same
			// relative path.
			webConsole.registerPageHandler("metrics", new ServerMetricsPage(metricSvc, historySvc));
			webConsole.registerMenuItem("wc.menu.group.resources", "web.page.metrics.title", "metrics/");
		}
	}

	public void start() throws Exception
	{
	}

	public void stop() throws Exception
	{
	}

	private MetricsConfigBean loadConfigBean(File configFile) throws ReflectionException, SAXException, IOException
	{
		InputStream is = null;
		try
		{
			is = new FileInputStream(configFile);
			MetricsConfigBean configBean = new MetricsConfigBean();
			// The stream is closed in the finally block, so it is released even when setUpBean
			// throws.
			BeanUtil.setUpBean(configBean, is);
			return configBean;
		}
		finally
		{
			if (is != null)
			{
				is.close();
			}
		}

	}

	public void saveConfigBean(MetricsConfigBean configBean) throws PathException, SAXException, IOException, ReflectionException
	{
		// The XML is built and serialised in memory before the file is opened (and truncated).
		Element elem = XmlDomUtil.createRootElementFromString("<metricsConfig/>");
		// writeDown fills the empty metricsConfig root element from the bean, and loadConfigBean
		// reads the same file back through setUpBean.
		BeanUtil.writeDown(elem, configBean);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XmlDomUtil.writeXml(elem, buffer);
		FileOutputStream os = new FileOutputStream(serverConfig.getFileSystem().getFile(configFile));
		try
		{
			os.write(buffer.toByteArray());
		}
		finally
		{
			// A failure on close is swallowed, while an exception from write still propagates to
			// the caller.
			try
			{
				os.close();
			}
			catch (IOException ignore)
			{
				; // ignore
			}
		}
	}

}
