/*
 * Provides the shared command-line entry flow for gateway clients. runMain treats the first
 * argument as a properties file and passes the remaining arguments to run. run builds the
 * subclass's options bean, fills it first from the command line and then from properties, creates
 * a gateway client and hands everything to the subclass's runImpl. Options are parsed first so
 * that a properties option can name an extra file, which is merged with the base file before the
 * properties are applied to the bean. The gateway value "local" selects an in-process GatewayImpl;
 * any other value is parsed as a URL for a remote client.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.launch.IRunnerMain;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.collections.PrefixConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.parse.ParseUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.function.BiConsumer;

/**
 * Gateway client main application
 * 
 */
public abstract class GatewayMainBase<T extends GatewayMainOptions> implements IRunnerMain {
	protected final static ILogger logger = StdOutLogger.INSTANCE;
	/**
	 * Prints each line to standard error when the flag is true and to standard output otherwise;
	 * subclasses pass it where job output is logged.
	 */
	protected final static BiConsumer<String, Boolean> outputConsumer =  (m,e)->(e.booleanValue() ? System.err : System.out).println(m);

	protected abstract T createOptionsBean();

	/******************************************/
	/*  properties/options handling           */
	/******************************************/

	@Override
	public int run(PropertiesFile props, String[] args) throws Exception {
		T opts = createOptionsBean();
		parseOptions(props, args, opts);
		// Uses opts.props rather than the props parameter, because parseOptions may have replaced
		// the properties with a merged set.
		IGateway gateway = createGatewayClient(opts.props, opts);
		return runImpl(opts.props, opts, opts.args, gateway);
	}
	
	protected void runMain(String[] args){
		try {
			if(args.length < 1){
				throw new IllegalArgumentException("At least one argument (properties file) must be present");
			}
			PropertiesFile props = loadProps(args[0]);
			// Drops the properties file name, so {"a.properties", "-x", "y"} becomes {"-x", "y"}.
			String[] runArgs = new String[args.length - 1];
			System.arraycopy(args, 1, runArgs, 0, runArgs.length);
			
			int rc = run(props, runArgs);
			// A result of 0 returns normally without calling System.exit. A non-zero result ends
			// the JVM with that code, and any exception prints its stack trace and ends the JVM
			// with code 2.
			if(rc != 0){
				System.exit(rc);
			}			
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(2);
		}
	}
	
	protected abstract int runImpl(PropertiesFile props, T opts, String[] args, IGateway gateway) throws Exception;

	private static void parseOptions(PropertiesFile props, String[] args, GatewayMainOptions opts) throws Exception {
		// Whatever getopt returns is stored in opts.args, and run later passes it to runImpl as
		// the args array.
		opts.args = Getopt.getopt(args, opts); // parse command line

		String propsFileOpt = opts.getProperties();
		if (propsFileOpt != null) {
			PropertiesFile optProps = loadProps(propsFileOpt);
			// Merges the base properties into the file named by the option, and the merged object
			// then replaces props for everything that follows.
			optProps.merge(props);
			props = optProps;
		}
		// Copies basic.user and basic.password to the plain user and password keys before the
		// properties are applied to the options bean, so either key form can supply those options.
		copyProp(props, "basic.user", "user");
		copyProp(props, "basic.password", "password");
		Getopt.getopt(props, opts, false); // set props to options holder

		opts.props = props;
		// Checked only after both the command line and the properties have been applied, so the
		// gateway value may come from either source.
		if (opts.getGateway() == null) {
			throw new IllegalArgumentException("Gateway URL is mandatory");
		}
	}

	private static PropertiesFile loadProps(String fileName) throws IOException {
		File propsFile = new File(fileName);
		// isFile is false both for a missing path and for a directory, and both cases are rejected
		// with IllegalArgumentException.
		if (!propsFile.isFile()) {
			throw new IllegalArgumentException("Properties file " + fileName + " not found");
		}

		return new PropertiesFile(propsFile);
	}

	private static void copyProp(Properties props, String from, String to) {
		String val = props.getProperty(from);
		if (val != null) {
			props.setProperty(to, val);
		}
	}

	private static IGateway createGatewayClient(PropertiesFile props, GatewayMainOptions opts) throws Exception {
		String gateway = opts.getGateway();
		if ("local".equalsIgnoreCase(gateway)) {
			String localRoot = props.getFileProperty("gateway.localRootFolder").getAbsolutePath();
			File propsFile = props.getFileProperty("gateway.propertiesFile");
			// If the property is absent, 5 is the fallback given to ParseUtils.parseInt.
			int maxRunningJobs = ParseUtils.parseInt(props.getProperty("gateway.maxRunningJobs"), 5); 
			
			return new GatewayImpl(localRoot, propsFile, maxRunningJobs);
		}

		// Gives the client only properties under the "gateway" prefix. A gateway value that is
		// neither "local" nor a valid URL fails here with MalformedURLException.
		return GatewayUtils.createGatewayClient(new PrefixConfigStore(new PropertiesConfigStore(props), "gateway"),
				new URL(gateway), opts.getTimeout(), opts.getUser(), opts.getPassword(), opts.getGatewayHeader());
	}
}
