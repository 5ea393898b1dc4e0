/*
 * Configuration for the address step that may turn one input record into several output records.
 * createComplexStep builds the runtime MultiplicativeAddressDoctorInstance, wiring the step's
 * input and output queues from the endpoint mapping and handing over the input record format. The
 * instance then uses that same format for its output records.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(largeIcon = "icons/MultiplicativeAddressDoctor.large.png", category = @AlgorithmCategory("category.business_contacts"))
public class MultiplicativeAddressDoctorAlgorithm extends AbstractAddressDoctorAlgorithm implements IMultiplicativeComplexStepConfig {

    private String recordDescriptorColumn;

    /**
     * Passes a fixed string to the base configuration.
     */
    public MultiplicativeAddressDoctorAlgorithm() {
        super("ER0Beesftt");
    }


    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The instance reads from the outgoing side of the input queue and writes to the incoming
        // side of the output queue. The true flag is passed only when looking up the output queue.
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new MultiplicativeAddressDoctorInstance(this, in.getRecordFormat(), qIn, qOut, context);
    }


    /**
     * A required string-typed column, shown first in the bindings category.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 0)
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }
    public void setRecordDescriptorColumn(String clonedGroupId) {
        this.recordDescriptorColumn = clonedGroupId;
    }
}
