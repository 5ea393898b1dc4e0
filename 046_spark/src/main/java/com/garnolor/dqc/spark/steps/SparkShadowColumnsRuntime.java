package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.config.ShadowColumnsRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

/**
 * This runtime allow simple re-use of shadow column implementation in {@link ReaderBase}-based steps.
 */
public class SparkShadowColumnsRuntime implements ISparkRuntime {

    /**
     * The real shadow column logic; this class only forwards to it.
     */
    private final ShadowColumnsRuntime scr;

    /**
     * Create new connected runtime based on an existing step
     */
    public SparkShadowColumnsRuntime(ReaderBase step, IProcessContext pc) {
        this(new ShadowColumnsRuntime(step, pc));
    }

    /**
     * Create runtime delegating to an existing {@link ShadowColumnsRuntime}.
     *
     * @param scr originally connected {@link ShadowColumnsRuntime}
     */
    public SparkShadowColumnsRuntime(ShadowColumnsRuntime scr) {
        this.scr = scr;
    }

    /**
     * Evaluates the underlying expressions on the given row.
     */
    public void evaluateShadowColumns(SparkRecord sr) {
        // TODO compute only needed expressions
        scr.evaluateShadowColumns(sr);
    }
}
