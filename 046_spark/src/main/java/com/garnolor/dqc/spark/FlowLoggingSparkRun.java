/*
 * Wraps another ISparkRun and, while it runs, logs progress of each FlowAccumulator listed in
 * Spark's AccumulatorContext. run starts a thread that polls about once a second. When the
 * delegated run ends, run clears the flag and joins the thread, which logs once more after leaving
 * its loop. stop and dispose go straight to the delegate.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.util.AccumulatorContext;
import org.apache.spark.util.AccumulatorV2;

import scala.Option;

public class FlowLoggingSparkRun implements ISparkRun {

	private final ISparkRun delegate;
	private final ILogger logger;

	public FlowLoggingSparkRun(ISparkRun delegate, ILogger logger) {
		this.delegate = delegate;
		this.logger = logger;
	}
	
	@Override
	public void run(JavaSparkContext jsc, Configuration conf) throws Exception {
		// A one-element array holds the flag because the lambda can capture only effectively final
		// variables.
		boolean[] running = new boolean[] { true };
		Thread t = new Thread(() -> {
			while (running[0]) {
				logAccumulators();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// no problem
				}
			}
			logAccumulators();
		});
		t.start();
		try {
			delegate.run(jsc, conf);
		} finally {
			running[0] = false;
			t.join();
		}
	}

	@Override
	public boolean stop() {
		return delegate.stop();
	}

	@Override
	public void dispose() throws Exception {
		delegate.dispose();
	}

	private static final DecimalFormat PERS = new DecimalFormat("0.00");
	/**
	 * Last logged count per accumulator; used only by the logging thread.
	 */
	private final Map<FlowAccumulator, long[]> accums = new HashMap<FlowAccumulator, long[]>();

	private void logAccumulators() {
		int n = AccumulatorContext.numAccums();
		for (int i = 0; i < n; i++) {
			Option<AccumulatorV2<?, ?>> acco = AccumulatorContext.get(i);
			if (!acco.isEmpty()) {
				AccumulatorV2<?, ?> acc = acco.get();
				if (acc instanceof FlowAccumulator) {
					FlowAccumulator facc = (FlowAccumulator)acc;
					long[] oval = accums.get(facc);
					if (oval == null) {
						accums.put(facc, oval = new long[1]);
					}
					FlowAccumulator.FlowIncrement fval = facc.value();
					// Logs only when the count changed since the last poll, so idle accumulators
					// stay silent.
					if (fval.count != oval[0]) {
						oval[0] = fval.count;
						String name = facc.name().get();
						if (fval.time > 0) {
							// E.g. 200000 records over 4000 ms log 50000.00/sec.
							logger.info(name + ": " + fval.count + " records, " + PERS.format(fval.count * 1000.0 / fval.time) + "/sec");
						} else {
							logger.info(name + ": " + fval.count + " records");
						}
					}
				}
			}
		}
	}
}
