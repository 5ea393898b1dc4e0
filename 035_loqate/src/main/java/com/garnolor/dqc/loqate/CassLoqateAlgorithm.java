/*
 * Registers a variant of the multiplicative address step under its own display name and builds the
 * same queue-driven instance, with the flag that the parent leaves off switched on.
 */
package com.garnolor.dqc.loqate;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(largeIcon = "icons/AddressDoctor.large.png", category = @AlgorithmCategory("category.business_contacts"))
@DisplayName("tasks.cassLoqate.step")
public class CassLoqateAlgorithm extends MultiplicativeLoqateAlgorithm{

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext actx) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        // The parent passes false here; the instance forwards this first argument to its base
        // constructor as the third argument, while maxResults and the output format are handled as
        // in the parent.
        return new MultiplicativeLoqateInstance(true, qIn, qOut, out.getRecordFormat(), actx);
    }
}
