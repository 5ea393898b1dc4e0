/*
 * Finds a step reference in a model by comparing the given id with the id of each reference's
 * step, returning the first match in model order or null when none matches; both arguments are
 * checked for null first.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;

public class ModelUtil {

    public static IStepReference findStep(IModel model, String stepId) {
        AssertUtil.assertNotNull(model, "model cannot be null");
        AssertUtil.assertNotNull(stepId, "stepId cannot be null");

        IStepReference[] steps = model.getSteps();

        for (int i = 0; i < steps.length; ++i) {
            if (stepId.equals(steps[i].getStep().getId())) {
                return steps[i];
            }
        }

        return null;
    }
}
