/*
 * Discovers plugins once, when the instance is built. It enumerates every META-INF/cif-plugin.xml
 * resource visible to the class loader and parses each into a PluginInfo. It then starts each
 * plugin in discovery order, passing this configuration. A descriptor that fails to load is
 * reported on standard error and skipped. After start-up the plugin list stays fixed, and the
 * queries run over it in discovery order. Message resources are built lazily on the first request
 * and cached.
 */
package com.garnolor.dqc.commons.plugin;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.messages.IMessageResourcesProvider;
import com.garnolor.dqc.commons.messages.MessageResources;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.commons.util.reflect.PurityClassLoadingContext;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.version.VersionInfo;
import com.garnolor.dqc.commons.version.VersionInfoFilter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/*
 * the class keeps track of all currently available plugins
 * It loads the plugins at start-up only, doesn't perform any dynamic changes.
 *
 */
public class PluginConfiguration {
	private static final String JAR_PREFIX = "jar:";
	private static final String FILE_PREFIX = "file:";
	private static final String CIF_PLUGIN_LOCATION = "META-INF/cif-plugin.xml";

	/**
	 * Holds PluginInfo entries in the order their descriptors were enumerated; every query
	 * iterates in this order.
	 */
	private final TypedList/*<PluginInfo>*/ plugins = new TypedList(PluginInfo.class,false);

	/**
	 * Stays null until getMessageResources first runs.
	 */
	private IMessageResources instanceOfMessageResources = null;

	/**
	 * A null loader falls back to ReflectionUtil's loader.
	 */
	private PluginConfiguration(ClassLoader cl) throws IOException {
		if (cl == null) {
			cl = ReflectionUtil.getClassLoader();
		}
		findPlugins(cl);
		PluginInfo[] plugs = getPlugins();
		for (int i=0;i<plugs.length;i++) {
			// Plugins are started only after all of them have been found, so a startup class sees
			// the complete plugin list. This configuration is passed in before its constructor
			// returns.
			plugs[i].start(this);
		}
	}

	private void addPlugin(PluginInfo pi) {
		plugins.add(pi);
	}

	public IMessageResources getMessageResources() {
		synchronized (this) {
			// The check and the build happen inside the lock, so concurrent first callers build
			// the resources only once.
			if (instanceOfMessageResources == null) {
				//build message resources
				List/*<IMessageResourcesProvider>*/ ress = new ArrayList();
				PluginInfo[] pis = (PluginInfo[]) plugins.toArray();
				for (int i=0;i<pis.length;i++) {
					// Providers are collected plugin by plugin, in discovery order, and each
					// plugin's providers keep their declared order.
					ress.addAll(Arrays.asList(pis[i].getMessageResourceProviders()));
				}
				IMessageResourcesProvider[] provs = (IMessageResourcesProvider[])
						ress.toArray(new IMessageResourcesProvider[ress.size()]);
				this.instanceOfMessageResources = new MessageResources(Locale.getDefault(),provs);
			}
		}
		return this.instanceOfMessageResources;
	}

	public IPlugin findPluginById(String id) {
		for (PluginInfo plugin : getPlugins()) {
			// Plugins with no id are skipped, and a null argument matches none. When ids repeat,
			// the first plugin in discovery order wins.
			if(plugin.getId() != null && plugin.getId().equals(id)){
				return plugin;
			}
		}

		return null;
	}

	private void findPlugins(ClassLoader cl) throws IOException {
		AssertUtil.assertNotNull(cl,"oops, no class loader?");
		Enumeration/*<URL>*/ en = cl.getResources(CIF_PLUGIN_LOCATION);
		while (en.hasMoreElements())  {
			URL url = (URL) en.nextElement();
			// Any exception from parsing, building the PluginInfo or deriving the URL is caught
			// here. Only that plugin is dropped; the rest still load.
			try {
				addPlugin(new PluginInfo(XmlDomUtil.createRootElement(url),cl, getPluginUrl(url)));
			}catch (Exception e) {
				System.err.println("Error loading plugin: "+url.toString());
				e.printStackTrace();
			}
		}
	}


	public PluginInfo[] getPlugins()  {
		return (PluginInfo[]) plugins.toArray();
	}

	/**
	 * @return true if passed
	 */
	public boolean checkPluginVersions() {
		return checkPluginVersions(new LoggerRuntimeErrorReporter(StdOutLogger.INSTANCE));
	}

	/* Checks that every plugin's version info is compatible with the version of the first plugin that has one
	 */
	public boolean checkPluginVersions(IRuntimeErrorsReporter reporter) {
		boolean out = true;
		PluginInfo[] pis = getPlugins();
		PluginInfo last = null;
		for (int i=0;i<pis.length;i++) {
			PluginInfo plugin = pis[i];
			VersionInfo pver = plugin.getVersionInfo();
			if (pver != null) {
				// The first plugin that has version info becomes the reference. It is then
				// compared with itself, which passes as long as isCompatible accepts equal
				// versions.
				if (last == null) {
					last = plugin;
				}
				// Every incompatible plugin gets its own report, and the loop goes on. Plugins
				// without version info are ignored, and an empty list returns true.
				if (!last.getVersionInfo().isCompatible(pver)) {
					reporter.reportError(RuntimeErrorSeverity.ERROR,null,null,
							"license.differentVersions",new Object[] {plugin.getName(),plugin.getVersionInfo(),
							last.getName(),last.getVersionInfo()},(String)null);
					out = false;
				}
			}
		}
		return out;
	}

	/**
	 * @return true if passed
	 * */
	public boolean checkPluginVersions(VersionInfoFilter info) {
		return checkPluginVersions(info, new LoggerRuntimeErrorReporter(StdOutLogger.INSTANCE));
	}

	/* Checks if every plugin's version info is compatible the given filter
	 */
	public boolean checkPluginVersions(VersionInfoFilter info, IRuntimeErrorsReporter reporter) {
		boolean out = true;
		PluginInfo[] pis = getPlugins();

		for (int i = 0; i < pis.length; i++) {
			PluginInfo plugin = pis[i];
			VersionInfo pver = plugin.getVersionInfo();
			if (pver != null) {
				// A single failure does not stop the scan: every incompatible plugin is reported,
				// and plugins without version info always pass.
				if (!info.isCompatible(pver)) {
					reporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
							"license.incompatibleVersions", new Object[]{plugin.getName(),
							info.toString()}, (String) null);
					out = false;
				}
			}
		}
		return out;
	}

	public void printInstalledPlugins(ILogger logger) {
		PluginInfo[] pis = getPlugins();

		for (int i = 0; i < pis.length; i++) {
			PluginInfo plugin = pis[i];
			logger.info(plugin.toString());
		}
	}

	public static PluginConfiguration getInstance()  {
		// The instance is obtained through PurityClassLoadingContext, and the creator runs only
		// when a new one is needed. An IOException from resource enumeration is rethrown
		// unchecked.
		return (PluginConfiguration) PurityClassLoadingContext.
				getCorrectInstance(PluginConfiguration.class,
						new PurityClassLoadingContext.IInstanceCreator() {

					public Object newInstance() {
						try {
							return new PluginConfiguration(null);
						}catch (IOException e) {
							throw new WrappingRuntimeException("Failed to load plugin configuration:"+e,e);
						}
					}

				});
	}


	/*@return the highest version of Purity installed
	 */
	public VersionInfo getPurityVersion() {
		PluginInfo[] ary = getPlugins();
		VersionInfo out = null;
		for (int i=0;i<ary.length;i++) {
			VersionInfo vi = ary[i].getVersionInfo();
			if (vi != null) {
				// Keeps the greatest version by compareTo. On ties the earlier plugin's version
				// stays, because only a strictly greater one replaces it.
				if (out == null || out.compareTo(vi) < 0) {
					out = vi;
				}
			}
		}
		// Thrown when no plugin has version info, including when no plugins were found.
		if (out == null) {
			throw new IllegalStateException("No product version found!");
		}
		return out;
	}

	private URL getPluginUrl(URL url) throws URISyntaxException, MalformedURLException {
		String urlString = url.toURI().toString();

		if (urlString.startsWith(JAR_PREFIX)) {
			// The "jar:" prefix and everything from "!/" onward are removed. For example,
			// jar:file:/app/lib/a.jar!/META-INF/cif-plugin.xml gives file:/app/lib/a.jar. If "!/"
			// is missing, substring throws and findPlugins skips the plugin.
			return getUrl(urlString, JAR_PREFIX.length(), urlString.indexOf("!/"));
		} else if (urlString.startsWith(FILE_PREFIX)) {
			// The 23-character descriptor path is removed from the end. For example,
			// file:/app/classes/META-INF/cif-plugin.xml gives the directory file:/app/classes/.
			return getUrl(urlString, 0, urlString.length() - CIF_PLUGIN_LOCATION.length());
		} else {
			// Any other scheme leaves the plugin without a URL; toString then shows N/A.
			return null;
		}
	}

	private URL getUrl(String urlString, int beginIndex, int endIndex) throws MalformedURLException, URISyntaxException {
		String jarUrlString = urlString.substring(beginIndex, endIndex);
		return new URI(jarUrlString).toURL();
	}

}
