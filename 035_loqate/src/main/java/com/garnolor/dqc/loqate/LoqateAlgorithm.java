/*
 * Runs address processing as a per-row filter step, which is marked unsupported for Spark and
 * MapReduce launches. createFilter returns a step whose createPerThreadInstance builds a fresh
 * instance on each call, so each thread gets its own processing state. Each row goes through
 * processRecord, and when at least one result comes back, the row is enriched in place from the
 * first result.
 */
package com.garnolor.dqc.loqate;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.loqate.lqtProcessResult;

@Algorithm(largeIcon = "icons/AddressDoctor.large.png", category = @AlgorithmCategory("category.business_contacts"))
@UnsupportedStep({LaunchType.SPARK, LaunchType.MAP_REDUCE})
public class LoqateAlgorithm extends AbstractLoqateAlgorithm implements IFilterStepConfig {
    private String whenCondition = null;
    
    public LoqateAlgorithm() {
        super("ER0Beesftt");
    }

    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext actx) throws Exception {
        return new LoqateFilterStep(actx);
    }

    @PropertyCategory("propertyCategory.general")
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public String getWhenCondition() {
        return whenCondition;
    }

    public void setWhenCondition(String whenCondition) {
        this.whenCondition = whenCondition;
    }

    private class LoqateFilterStep implements IFilterStep {
        private final IAlgorithmContext actx;
        
        public LoqateFilterStep(IAlgorithmContext actx) {
            this.actx = actx;
        }

        /**
         * The instance constructor throws checked exceptions, which this interface method cannot
         * declare, so any failure is wrapped in a RuntimeException.
         */
        public IFilterStep.IFilterStepFilter createPerThreadInstance() {
            try {
                return new LoqateInstance(actx);
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
        }

        /**
         * There is no per-step state to release when the step ends.
         */
        public void onFinish() {
        }
    }
    
    private class LoqateInstance extends AbstractLoqateAlgorithm.AbstractInstance implements IFilterStep.IFilterStepFilter {
        private LoqateInstance(IAlgorithmContext actx) throws Exception {
            // Passes 1 as the result limit with the flag off, because filterRow reads only result
            // index 0.
            super(actx, 1, false);
        }

        public void filterRow(IRecord rec) {
            lqtProcessResult res = processRecord(rec);
            long n = res.getCount();
            // A count of 0 leaves the record as it came in; results beyond index 0 are never read.
            if (n > 0) {
                enrichRecord(res, 0, rec); 
            }
        }
    }
    
}
