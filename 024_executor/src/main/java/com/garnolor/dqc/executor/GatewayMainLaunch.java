/*
 * Submits a launch model as a gateway job and can wait for it to end. runImpl turns options and
 * properties into a GatewayModelLauncher, lets the subclass build the ILaunchModel, submits the
 * resulting JobSubmit and reports the job id. With a positive port option, a KillServer registers
 * an IRunStatus service over an RPC connection to localhost on that port, so that a kill request
 * is forwarded to the gateway for the submitted job. The job id reaches the KillServer through the
 * setIdCon consumer. When waiting, the final status becomes exit code 0, 22 or 17; without
 * waiting, the job id is printed and 0 is returned.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.communication.client.ClientNodeImpl;
import com.garnolor.dqc.communication.client.IClientNode;
import com.garnolor.dqc.communication.logging.CommunicationLoggerAdapter;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.hadoop.IRunStatus;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;

import java.io.Closeable;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

public abstract class GatewayMainLaunch<T extends GatewayMainLaunchOptions> extends GatewayMainBase<T> {

	@Override
	protected int runImpl(PropertiesFile props, T opts, String[] args, IGateway gateway) throws Exception {
		int port = opts.getPort(0);
		if (port > 0) {
			// try-with-resources stops the RPC client once the job is done or once submission
			// throws.
			try (KillServer ks = new KillServer(port, gateway)) {
				return runImpl(props, opts, args, gateway, ks::setJobId);
			}
		} else {
			// With no port, the job id consumer does nothing.
			return runImpl(props, opts, args, gateway, x->{});
		}
	}

	private int runImpl(PropertiesFile props, T opts, String[] args, IGateway gateway, Consumer<String> setIdCon)
			throws Exception {
		String execType = makeExecType(opts.getExecType());

		GatewayModelLauncher launcher = new GatewayModelLauncher().withExecType(execType)
				.withJobName(opts.getJobName()).withJobDescription(opts.getDescription()).withUserName(opts.getUser())
				.withAdHoc(opts.getAdHoc(false));

		setParams(launcher, props, opts, args);
		setClassPath(launcher, opts.getClassPath(), props);
		ILaunchModel model = createModel(props, opts, args);

		Consumer<String> loggerCons = logger::info;
		JobSubmit jobSubmit = launcher.getJobSubmitModel(model);
		JobInfo jobInfo = GatewayUtils.submitJob(gateway, jobSubmit, loggerCons);

		String jobId = jobInfo.getJobId();
		// The KillServer learns the id only here, after submission; a kill that arrives before
		// this point ends the process with 22.
		setIdCon.accept(jobId);

		// Waiting is the default when the option is absent.
		if (opts.getWait(true)) {
			logger.info("Gateway job " + jobId + " (" + execType + ") submitted");
			GatewayUtils.waitAndLogJob(gateway, jobId, loggerCons, outputConsumer);
			jobInfo = GatewayUtils.finishJob(gateway, jobId, loggerCons);
			// FINISHED gives 0 and KILLED gives 22; FAILED and every other status, including
			// ENDED, give 17.
			switch (jobInfo.getStatus()) {
			case FINISHED:
				return 0;
			case KILLED:
				return 22;
			case FAILED:
			default:
				return 17;
			}
		} else {
			// Only the bare id goes to standard output, so a calling script can capture it.
			System.out.println(jobId);
			return 0;
		}
	}

	protected void setParams(GatewayModelLauncher launcher, PropertiesFile props, T opts, String[] args)
			throws IOException {
		// set spark (or hadoop) world - NOTE that the parameters do not have the prefix
		launcher.withParams(RunnerUtils.getPropsByPrefix(props, "conf", false));
		launcher.withParams(RunnerUtils.getPropsByPrefix(props, "spark", false));
		launcher.withParams(RunnerUtils.getPropsByPrefix(props, "env", false));
		launcher.withParams(RunnerUtils.getPropsByPrefix(props, "executorProp", true));
		launcher.withParams(opts.getExecutorProp());
		// Parameter sources are applied in this order: file properties under conf, spark, env and
		// executorProp, then the executorProp option, and last the JVM system properties under
		// executorProp.
		launcher.withParams(RunnerUtils.getPropsByPrefix(System.getProperties(), "executorProp", true));
	}

	/**
	 * A null or empty value gives SPARK. Single letters are a case-insensitive shortcut: L or R
	 * gives SERVER_RUN, D gives DATABRICKS, S gives SPARK and M gives MAP_REDUCE.
	 */
	private static String makeExecType(String execType) {

		if (execType == null || execType.isEmpty()) {
			return RunType.SPARK.name();
		} else {
			if (execType.length() == 1) { // single letter shortcut
				switch (Character.toUpperCase(execType.charAt(0))) {
				case 'L':
				case 'R':
					return RunType.SERVER_RUN.name();
				case 'D':
					return RunType.DATABRICKS.name();
				case 'S':
					return RunType.SPARK.name();
				case 'M':
					return RunType.MAP_REDUCE.name();
				}
			}

			// Reached for longer strings and for unmapped single letters, so "spark" becomes
			// "SPARK" and "x" becomes "X".
			return execType.toUpperCase();
		}
	}

	private static void setClassPath(GatewayModelLauncher launcher, String classPath, PropertiesFile props)
			throws IOException {
		// Adds the comma-separated classPath option first, then the entries loaded from the "cp"
		// properties.
		if (classPath != null) {
			Collection<String> cp = new ArrayList<>();
			RunnerUtils.addToClassPath(cp, classPath, ",", null);

			launcher.withClassPath(cp);
		}

		if (props != null) {
			launcher.withClassPath(RunnerUtils.loadClassPath(props, "cp"));
		}
	}

	protected abstract ILaunchModel createModel(PropertiesFile props, T opts, String[] args) throws Exception;

	/**
	 * Receives IRunStatus calls over RPC while a job runs; kill is the only method that acts.
	 */
	private class KillServer implements IRunStatus, Closeable {
		private final INamingContainer nc = new NamingContainerImpl();
		private final IClientNode clientNode;
		private final IGateway gateway;
		private String jobId;

		protected KillServer(int port, IGateway gateway) throws RemoteException {
			this.gateway = gateway;
			// The service is registered before the client node is created and connected, so it can
			// answer as soon as the connection exists.
			nc.registerService(IRunStatus.class, this);
			clientNode = new ClientNodeImpl(nc, new CommunicationLoggerAdapter(logger));
			clientNode.createRpcConection("localhost", port);
		}

		protected void setJobId(String jobId) {
			this.jobId = jobId;
		}

		@Override
		public void close() throws IOException {
			// Allows the client node up to 1000 ms to stop.
			clientNode.stop(1_000L);
		}

		@Override
		public void kill() throws IOException {
			// With no job id yet there is nothing to kill on the gateway, so the process exits
			// with 22, the same code used for a killed job.
			if (jobId == null)
				System.exit(22); // runner did not submit a job
			else
				gateway.killJob(jobId);
		}

		// ignored methods

		@Override
		public String getId() {
			return null;
		}

		@Override
		public boolean isFinished() {
			return false;
		}

		@Override
		public float getProgress() {
			return 0;
		}

		@Override
		public State waitFor() throws Exception {
			return null;
		}

		@Override
		public State getState() {
			return null;
		}

		@Override
		public long getStartTime() {
			return 0;
		}

		@Override
		public long getFinishTime() {
			return 0;
		}
	}
}
