/*
 * Command-line runner that parses arguments, builds CifPrepareFilesConfig from an XML file, and
 * runs the task that config creates. Every log call also reaches a ProblemIndicationLogger. After
 * the run, that logger's fatal and warning flags set the exit code, which main passes to
 * System.exit.
 */
package com.garnolor.dqc.addresses.v1.bin;

import com.garnolor.dqc.addresses.v1.filePrepare.CifPrepareFilesConfig;
import com.garnolor.dqc.addresses.v1.filePrepare.CifPrepareFilesTask;
import com.garnolor.dqc.commons.bin.IReturnsExitCode;
import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.File;
import java.text.DecimalFormat;

public class CifPrepareFiles {

	private String fileName;
	private boolean force = false;

	/**
	 * Command line entry point
	 * @param args cmd line args
	 */
	public static void main(String[] args) {
	    try {
			CifPrepareFiles proc = new CifPrepareFiles();
			// execute catches failures from the task itself. Exceptions reaching this catch come
			// mostly from argument parsing, which runs before any logger exists.
			int exitCode = proc.execute(args);
			System.exit(exitCode);
	    } catch (Throwable t) {
		    t.printStackTrace();
		    System.exit(IReturnsExitCode.EXIT_CODE_FATAL);						
	    }
	}
	
	


	/**
	 * Executes the command
	 *
	 * @param args - cmd line args
	 * @return - return code
	 */
	public int execute(String[] args) throws Exception {
		parseArgs(args);
		ProblemIndicationLogger pil = new ProblemIndicationLogger();
		// This first logger covers the config load and already includes pil. A config failure is
		// therefore logged as fatal and still yields exit code 17.
		ILogger logger = new CompositeLogger(new ILogger[]{new StdOutLogger(), pil});
		long start = System.currentTimeMillis();
		int exitCode;
		try {
			CifPrepareFilesConfig cfg = new CifPrepareFilesConfig(XmlDomUtil.createRootElement(new File(fileName).toURL()));
			logger = createCompositeLogger(pil, StdOutLogger.INSTANCE);
			logger.info("");
			logger.info(BrandingConstants.VENDOR_PRODUCT_NAME + " file generator v 1.0");
			logger.info("");
			CifPrepareFilesTask task = cfg.createTask();
			task.setForce(force);
			task.setLogger(logger.createSubLogger(task.getName()));
			logger.info("Attempting run...");
			task.run();
			logger.info("Done!");
		} catch (Throwable ex) {
			logger.fatal("Fatal exception occured", ex);
						
		} finally {
			long time = System.currentTimeMillis() - start;
			logger.info("File generator has finished: " + calculateTime(time) + " (" + time + " ms) elapsed");
			// Fatal takes precedence over warning: any fatal gives 17, otherwise any warning gives
			// 16, otherwise 0.
			if (pil.isFatalOccured()) {
			    exitCode = 17;
            } else if (pil.isWarnOccured()) {
			    exitCode = 16;
            } else {
			    exitCode = 0;
            }
		}
		return exitCode;
	}

	/**
	 * Splits milliseconds into units, using 30-day months and 12-month years. For example, 3723004
	 * ms gives 4 ms, 3 s, 2 min and 1 h, printed as "1:02:03:4". Hours and larger units appear
	 * only when non-zero, while minutes and seconds are always two digits.
	 */
	private static String calculateTime(long time) {
		long ms = time;
		long sec;
		long min;
		long hours;
		long days;
		long months;
		long years;
		long mod;
		mod = 1000;
		ms = time % mod;
		time /= mod;
		mod = 60;
		sec = time % mod;
		time /= mod;
		mod = 60;
		min = time % mod;
		time /= mod;
		mod = 24;
		hours = time % mod;
		time /= mod;
		mod = 30;
		days = time % mod;
		time /= mod;
		mod = 12;
		months = time % mod;
		time /= mod;
		years = time;
		StringBuffer sb = new StringBuffer();
		DecimalFormat nf2 = new DecimalFormat("##");
		DecimalFormat nf2Zeroing = new DecimalFormat("00");
		DecimalFormat nf3 = new DecimalFormat("###");

		sb.append(years > 0 ? nf2.format(years) + "y "  : "");
		sb.append(months > 0 ? nf2.format(months) + "m " : "");
		sb.append(days > 0 ? nf2.format(days) + "d " : "");
		sb.append(hours > 0 ? nf2.format(hours) + ":" : "");
		sb.append(nf2Zeroing.format(min)).append(":");
		sb.append(nf2Zeroing.format(sec)).append(":");
		sb.append(nf3.format(ms));
		return sb.toString();
	}




	/**
	 * Creates a composite logger combining the given logger (or a new stdout logger) with the problem indication logger
	 *
	 * @param pil     - the problem indication logger
	 * @param logger  - the output logger, may be null
	 * @return the created logger
	 */
	public static ILogger createCompositeLogger(ProblemIndicationLogger pil, ILogger logger) throws Exception {
		// A null logger is replaced by a new StdOutLogger; pil is always the second target.
		ILogger outLogger = logger;
		if (outLogger == null) {
			outLogger = new StdOutLogger();

		}
		return new CompositeLogger(new ILogger[]{outLogger, pil});

	}

	/**
	 * Parses the command line arguments
	 *
	 * @param args command line args
	 */
	private void parseArgs(String[] args) {
		int idx = 0;
		// "--force" is recognised only as the first argument. After it, a further argument
		// starting with "--", or anything other than exactly one remaining argument (empty args
		// included), calls usage, which throws IllegalStateException.
		if (idx < args.length && args[idx].equals("--force")) {
			force = true;
			idx++;
		}
		if (idx < args.length && args[idx].startsWith("--")) {
			usage();
		}

		if (idx != args.length - 1) {
			usage();
		}
		fileName = args[idx];

	}

	private static void usage() {
		throw new IllegalStateException("the syntax is <progname> [--force] {configFile.xml}");
	}




}
