/*
 * Command-line tool that drives an IGateway: runImpl receives the gateway and options and
 * dispatches on the first argument. The wait, show and kill commands take a job id as the second
 * argument. The class command submits a generic class run with the remaining arguments, follows
 * its output and finishes it. Progress is logged, while job output goes to stdout or stderr.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Cli for gateway controls */
public class GatewayCli extends GatewayMainBase<GatewayMainOptions> {

	public static void main(String[] args) {
		new GatewayCli().runMain(args);
	}

	@Override
	protected GatewayMainOptions createOptionsBean() {
		return new GatewayMainOptions();
	}
	
	/**
	 * The boolean marks error output, which is printed to standard error; anything else goes to
	 * standard output.
	 */
	protected final static BiConsumer<String, Boolean> outputConsumer = 
			(m, e) -> (e ? System.err : System.out).println(m);
	protected final Consumer<String> loggerConsumer = logger::info;
	
	private static PropertiesFile loadProperties(String fileName) throws IOException {
		File propFile = new File(fileName);
		if(!propFile.isFile()) {
			throw new IllegalArgumentException("Properties file " + fileName + " not found");
		}
		return new PropertiesFile(propFile);
	}
	
	@Override
	protected int runImpl(PropertiesFile props, GatewayMainOptions opts, String[] args, IGateway gateway) throws Exception {
		if(args == null || args.length < 1) {
			logger.fatal("No command specified");
			// Exit code 21 signals a missing or unknown command; the commands themselves return 0,
			// or 1 for a class run that did not finish.
			return 21;
		}
		ICommand cmd = getCommand(args[0]);
		if(cmd == null) {
			logger.fatal("Invalid command '" + args[0] + "'");
			return 21;
		}
		return cmd.run(gateway, args, opts);
	}

	protected ICommand getCommand(String cmd) {
		// Lower-casing makes command names case-insensitive, so WAIT and Wait both select cmdWait.
		cmd = cmd.toLowerCase();
		switch(cmd) {
			case "wait": return this::cmdWait;
			case "show": return this::cmdShow;
			case "kill": return this::cmdKill;
			case "class": return this::cmdClass;
			default:
				return null;
		}
	}
	
	protected interface ICommand {
		int run(IGateway gateway, String[] args, GatewayMainOptions opts) throws Exception;
	}

	protected int cmdWait(IGateway gateway, String[] args, GatewayMainOptions opts) throws Exception {
		String jobId = args[1];
		// Wait differs from show only in marking the job finished after its output has been
		// followed.
		GatewayUtils.waitAndLogJob(gateway, jobId, loggerConsumer, outputConsumer);
		GatewayUtils.finishJob(gateway, jobId, loggerConsumer);
		return 0;
		
	}

	protected int cmdShow(IGateway gateway, String[] args, GatewayMainOptions opts) throws Exception {
		String jobId = args[1];
		GatewayUtils.waitAndLogJob(gateway, jobId, loggerConsumer, outputConsumer);
		return 0;
	}

	protected int cmdKill(IGateway gateway, String[] args, GatewayMainOptions opts) throws Exception {
		String jobId = args[1];
		gateway.killJob(jobId);
		return 0;
	}

	protected int cmdClass(IGateway gateway, String[] args, GatewayMainOptions opts) throws Exception {
		//submit job
		JobSubmit jobSubmit = new JobSubmit();
		String className = args[1];
		jobSubmit.setClassName(className);
		// The job name is the simple class name: for com.x.Main, lastIndexOf finds the dot before
		// Main. A name without dots is kept whole, since -1 + 1 is 0.
		jobSubmit.setJobName(className.substring(className.lastIndexOf('.') + 1));
		jobSubmit.setDescription("Generic run of class " + className);
		jobSubmit.setUserName(getJobUser(opts));
		jobSubmit.setArgs(RunnerUtils.popArgs(args, 2));
		jobSubmit.setExecType("RUNCLASS");
		jobSubmit.setRunType(RunType.SERVER_RUN);
		JobInfo jobInfo = GatewayUtils.submitJob(gateway, jobSubmit, loggerConsumer);
		//wait to finish
		jobInfo = GatewayUtils.waitAndLogJob(gateway, jobInfo.getJobId(), loggerConsumer, outputConsumer);
		jobInfo = GatewayUtils.finishJob(gateway, jobInfo.getJobId(), loggerConsumer);
		
		return jobInfo.getStatus() == JobStatus.FINISHED ? 0 : 1;
	}
	
	protected static String getJobUser(GatewayMainOptions opts) {
		String out = opts.getUser();
		return out == null ? System.getProperty("user.name").toLowerCase() : out;
	}
}
