/*
 * Runs address processing as a complex step that can emit several output records for one input.
 * createComplexStep resolves the input and output queues from the endpoint mappings and builds an
 * instance. Its run loop pulls batches until the input queue returns null and processes each
 * record. Records with zero or one result are sent singly, and records with several results are
 * sent as a group of one record per result, through a multi-output batcher wrapping a queue
 * batcher. The maxResults property is validated here and handed to the base instance.
 */
package com.garnolor.dqc.loqate;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.loqate.lqtProcessResult;

@Algorithm(largeIcon = "icons/AddressDoctor.large.png", category = @AlgorithmCategory("category.business_contacts"))
public class MultiplicativeLoqateAlgorithm extends AbstractLoqateAlgorithm implements IMultiplicativeComplexStepConfig {
    private Integer maxResults = null;
    private String recordDescriptorColumn;
    
    public MultiplicativeLoqateAlgorithm() {
        super("ER0Beesftt");
    }

    @Override
    public void validate(IValidationContext vctx, PathContext pctx) {
        super.validate(vctx, pctx);
        // A null maxResults passes validation; 0 or a negative value such as -3 adds an error tied
        // to the maxResults property.
        if (maxResults != null && maxResults <= 0) {
            vctx.addMessage(Severity.ERROR, "loqate.maxResults.positive", new Object[0],  pctx.addProperty("maxResults"));
        }
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext actx) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new MultiplicativeLoqateInstance(false, qIn, qOut, out.getRecordFormat(), actx);
    }

    @Column(expectedColumnTypes=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority=0)
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    public void setRecordDescriptorColumn(String recordDescriptorColumn) {
        this.recordDescriptorColumn = recordDescriptorColumn;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    protected class MultiplicativeLoqateInstance extends AbstractLoqateAlgorithm.AbstractInstance implements IComplexStep {
        private final IQueueOutputEndpoint qIn;
        private final IMultiOutputBatcher outBatcher;
        
        protected MultiplicativeLoqateInstance(boolean cass, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IRecordFormat fmt, IAlgorithmContext actx) throws Exception {
            // maxResults is read once, at construction, so changing the property later does not
            // affect an instance that already exists.
            super(actx, MultiplicativeLoqateAlgorithm.this.maxResults, cass);
            this.qIn = qIn;
            this.outBatcher = new MultiOutputBatcher(MultiplicativeLoqateAlgorithm.this, fmt, new QueueBatcher(qOut, 25), actx.getProcessContext());
        }

        public void run() throws Exception {
            IRecord[] batch;
            // A null batch ends the loop; finish is reached only after that, or not at all if
            // processing throws.
            while ((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    lqtProcessResult res = processRecord(rec);
                    // The long count is narrowed to int because newGroup and the loop index use
                    // int.
                    int n = (int) res.getCount();
                    // For 0 results the record is sent unenriched; for 1 result it is enriched in
                    // place and then sent.
                    if (n <= 1) {
                        if (n > 0) {
                            enrichRecord(res, 0, rec); 
                        }
                        outBatcher.sendRecord(rec);
                    } else {
                        // The group size is declared before its records are added. For example,
                        // n=3 calls newGroup(3), n then becomes 2, indices 0 and 1 get copies, and
                        // index 2 reuses the original.
                        outBatcher.newGroup(n);
                        --n;
                        // every result but the last gets a copy; the last reuses the input record
                        for (int i = 0; i <= n; ++i) {
                            IRecord r;
                            if (i < n) {
                                // Copies are taken while rec is still unenriched, because rec
                                // itself is enriched only at the last index, so no copy inherits
                                // another result's fields.
                                r = rec.createCopy();
                            } else {
                                r = rec;
                            }
                            enrichRecord(res, i, r);
                            outBatcher.addRecord(r);
                        }
                    }
                }
            }
            
            outBatcher.finish();
        }
    }
    
}
