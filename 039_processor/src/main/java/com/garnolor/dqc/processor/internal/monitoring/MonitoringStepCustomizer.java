/*
 * Attaches a listener to a running node that stores the wall-clock time when the node finishes.
 * The time goes into a counter named by the public constants, created in the step's counter group
 * when absent.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.processor.internal.editablemodel.IStepCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.ModelStep;
import com.garnolor.dqc.processor.internal.runner.INodeListener;
import com.garnolor.dqc.processor.internal.runner.Node;

public class MonitoringStepCustomizer implements IStepCustomizer {
    public static String STEP_FINISH_COUNTER_NAME = "finish";
    public static BaseCounter.Unit STEP_FINISH_COUNTER_UNIT = BaseCounter.Unit.DATE;

    public void customizeStep(CounterGroup monitoring, EndPointReferenceMapping[] epms,
            ModelStep modelStep, Node node) {
        // The counter is looked up once here and captured by the listener, so later lookups are
        // avoided.
        final NumCounter finishCounter = getFinishCounter(monitoring);

        // record the time the node finished
        node.addListener(new INodeListener() {
            public void finish() {
                // Milliseconds since the epoch, matching the date unit given when the counter is
                // created.
                finishCounter.setValue(System.currentTimeMillis());
            }
        });
    }

    /**
     * Scans every counter without stopping, so with duplicate names the last one wins. When none
     * matches it creates one, so repeated customization of the same group reuses a single counter.
     */
    private NumCounter getFinishCounter(CounterGroup monitoring) {
        NumCounter finishCounter = null;
        for (NumCounter c : monitoring.getNumCounters()) {
            if (c.getName().equals(STEP_FINISH_COUNTER_NAME)) {
                finishCounter = c;
            }
        }

        if (finishCounter == null) {
            finishCounter = monitoring.createNumCounter(STEP_FINISH_COUNTER_NAME,
                    STEP_FINISH_COUNTER_UNIT);
        }

        return finishCounter;
    }

}
