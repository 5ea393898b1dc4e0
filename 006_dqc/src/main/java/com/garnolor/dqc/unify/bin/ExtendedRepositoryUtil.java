/*
 * Command-line entry point for repository maintenance commands. Parsing in CommandLineOptions
 * picks the task by name, reads the runtime configuration and registers the chosen data source in
 * a pooled database support; run then calls the task and disposes that support on every path. The
 * exit code gives the outcome: 0 on success, 21 for bad options or no command, 18 when the task
 * throws.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.PooledDatabaseSupport;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.processor.bin.CifProcessor;
import com.garnolor.dqc.processor.bin.config.DataSourceConfig;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;

import java.io.File;

public class ExtendedRepositoryUtil {
	/**
	 * Table order decides both the usage listing and the command lookup order; a task added here
	 * becomes available on the command line.
	 */
	private final IEruTask[] tasks = new IEruTask[] {
		new EruGetFormat(),
		new EruGetAllFormats(),
		new EruSetFormat(),
		new EruConvertFormat(),
		new EruClear(),
		new EruDrop(),
		new EruDropRef()
	};

	public static void main(String[] args) {
		int ret = new ExtendedRepositoryUtil().run(args);
		System.out.println(ret == 0 ? "Done" : "Done with error(s)");
		System.exit(ret);
	}

	private int run(String[] args) {
		DefaultProcessContextImpl pc = new DefaultProcessContextImpl();
		CommandLineOptions clo = new CommandLineOptions(args, pc);
		try {
			// Options are already parsed in the constructor, so only the result is checked here; a
			// stored exception is printed with its stack trace, otherwise just the message.
			if (!clo.isValid()) {
				Throwable cause = clo.getErrorCause();
				if (cause != null) {
					cause.printStackTrace();
				} else {
					System.err.println(clo.getErrorMessage());
				}
				usage();
				return 21;
			}
			// A valid parse can still carry no command when the leftover arguments are empty;
			// parms is then null and must not reach a task.
			if (clo.task == null) {
				usage();
				return 21;
			}
			try {
				clo.task.run(clo.dataSource, clo.name, DefaultPerformanceSettings.INSTANCE, clo.pc,
						clo.readOnly, clo.parms);
			} catch (Throwable e) {
				e.printStackTrace();
				return 18;
			}
			return 0;
		} finally {
			// dbSupport can already be set when a later parsing step failed, e.g. fetching the
			// registered data source, so it is disposed on every return path.
			if (clo.dbSupport != null) {
				clo.dbSupport.dispose();
			}
		}
	}

	private void usage() {
		System.err.println("Usage: java com.garnolor.unify.bin.ExtendedRepositoryUtil " +
				"-runtimeConfig < file> -name <repository name> [-dataSource <ds name>] command [parms]");
		System.err.println("commands and parameters:");
		for (int i = 0; i < tasks.length; i++) {
			System.err.print("\t" + tasks[i].getName());
			if (tasks[i].getParmDescription() != null) {
				System.err.print(" " + tasks[i].getParmDescription());
			}
			System.err.println();
			System.err.println("\t\t" + tasks[i].getDescrition());
		}
	}

	/**
	 * Inner class so that parsing can search the enclosing instance's task table.
	 */
	public class CommandLineOptions extends CifProcessor.ArgumentsInfo {
		private final IProcessContext pc;
		private String runtimeConfigFile;
		private String dataSourceName;
		private boolean readOnly;
		private PooledDatabaseSupport dbSupport;
		private IDataSource dataSource;
		private String name;
		private IEruTask task = null;
		private String[] parms;

		private CommandLineOptions(String[] args, IProcessContext pc) {
			this.pc = pc;
			parseOptions(args);
		}

		protected CifProcessor.ArgumentsInfo parseOptions(String[] args) {
			setValid(true);
			try {
				// The returned array is read as command then parameters: for
				// {"convertFormat","60"} the task is EruConvertFormat and parms is {"60"}; the
				// command name matches case-insensitively.
				String[] cmds = Getopt.getopt(args, this);
				if (cmds.length > 0) {
					for (IEruTask ts : tasks) {
						if (ts.getName().equalsIgnoreCase(cmds[0])) {
							task = ts;
							break;
						}
					}
					if (task == null) {
						setErrorMessage("unknown command '" + cmds[0] + "'");
						setValid(false);
						return this;
					}
					parms = new String[cmds.length - 1];
					System.arraycopy(cmds, 1, parms, 0, parms.length);
				}
				// Checks run in a fixed order and the first failure sets the message and returns,
				// so one error is reported per parse.
				if (StringUtil.trimToNull(name) == null) {
					setErrorMessage("name option is required");
					setValid(false);
					return this;
				}
				if (StringUtil.trimToNull(runtimeConfigFile) == null) {
					setErrorMessage("runtimeConfig option is required");
					setValid(false);
					return this;
				}
				File rtcFile = new File(runtimeConfigFile);
				if (!rtcFile.exists()) {
					setErrorMessage("runtime configuration file not found: " + rtcFile.getCanonicalPath());
					setValid(false);
					return this;
				}
				RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration(rtcFile);
				DataSourceConfig[] dscs = rtc.getDataSources();
				if (dscs == null || dscs.length == 0) {
					setErrorMessage("no data source configured");
					setValid(false);
					return this;
				}
				DataSourceConfig dsc = null;
				// A given data source name must match a configured name exactly, case included;
				// without one, exactly one configured source is required and used.
				if (StringUtil.trimToNull(dataSourceName) != null) {
					for (DataSourceConfig ds : dscs) {
						if (dataSourceName.equals(ds.getName())) {
							dsc = ds;
							break;
						}
					}
					if (dsc == null) {
						setErrorMessage("dataSource '" + dataSourceName + "' not configured");
						setValid(false);
						return this;
					}
				} else {
					if (dscs.length > 1) {
						setErrorMessage("dataSource option is required when more sources configured");
						setValid(false);
						return this;
					}
					dsc = dscs[0];
				}
				// The source is validated against the configured drivers before registration, then
				// fetched back from the pool by its configured name.
				dsc.validate(rtc.getDatabaseDrivers());
				dbSupport = new PooledDatabaseSupport(pc.getLogger());
				dsc.registerDataSource(dbSupport);
				dataSource = dbSupport.getDataSourceByName(dsc.getName());
			} catch (Exception e) {
				setErrorCause(e);
				setErrorMessage(e.getMessage());
				setValid(false);
			}
			return this;
		}

		@OptionName("runtimeConfig")
		public String getRuntimeConfigFile() {
			return runtimeConfigFile;
		}

		public void setRuntimeConfigFile(String runtimeCfgFileName) {
			runtimeConfigFile = runtimeCfgFileName;
		}

		@OptionName("dataSource")
		public String getDataSourceName() {
			return dataSourceName;
		}

		public void setDataSourceName(String dataSource) {
			dataSourceName = dataSource;
		}

		@OptionName("name")
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@OptionName("readOnly")
		public boolean isReadOnly() {
			return readOnly;
		}

		public void setReadOnly(boolean readOnly) {
			this.readOnly = readOnly;
		}
	}
}
