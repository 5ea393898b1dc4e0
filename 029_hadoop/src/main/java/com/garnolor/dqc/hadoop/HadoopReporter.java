/*
 * Turns job progress and task events into INFO messages through addMessage inherited from
 * HadoopLoggerAdapter. It creates child reporters over sub-loggers of the wrapped logger.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class HadoopReporter extends HadoopLoggerAdapter implements IHadoopReporter {

    /**
     * Fractions print as percentages with two decimals, so 0.5f becomes 50.00%.
     */
    private static final DecimalFormat PERC = new DecimalFormat("##0.00%");

    private static String formPerc(float v) {
        return PERC.format(v);
    }

    public HadoopReporter(ILogger logger) {
        super(logger);
    }

    public void tickProgress(float setup, float map, float reduce, float cleanup) {
        addMessage(IHadoopLogger.Severity.INFO,
                MessageFormat.format("setup {0} map {1} reduce {2} cleanup {3}",
                        formPerc(setup), formPerc(map), formPerc(reduce), formPerc(cleanup)), null);
    }

    /**
     * runTime is shown divided by 1000 and rounded to one decimal: 12345 gives 123.45, which
     * rounds to 123, then becomes 12.3.
     */
    public void tickTaskEvent(String attempId, String status, int runTime) {
        addMessage(IHadoopLogger.Severity.INFO,
                MessageFormat.format("{0} {1} runtime {2}",
                        attempId, status, Float.toString(Math.round(runTime / 100f) / 10f)), null);
    }

    @Override
    public IHadoopReporter createChild(String prefix) {
        return new HadoopReporter(logger.createSubLogger(prefix));
    }

}
