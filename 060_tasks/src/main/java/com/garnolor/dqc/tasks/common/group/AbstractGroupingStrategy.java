package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Abstract class implemented by all grouping strategies
 */
@AvailableImplementations({ RecordDescriptorStrategy.class,
                            KeyGroupingStrategy.class })
public abstract class AbstractGroupingStrategy {
    
    /**
     * Creates a grouper using this grouping strategy
     * @param client grouper client to report events to
     * @param fmt record format
     * @param ac algorithm context
     * @return record grouper implementing the selected strategy
     */
    public abstract IFlowGrouper<IRecord> createGrouper(IFlowGrouper.IClient<IRecord> client, IRecordFormat fmt, IAlgorithmContext ac);
    
    /**
     * Creates a key generator generating a key unique for a group of records
     * considering this strategy
     * @param fmt record format
     * @param pc Process context
     * @return key generator
     */
    public abstract IObjectConvertor<IRecord, String> createKeyGenerator(IRecordFormat fmt, IProcessContext pc);
}
