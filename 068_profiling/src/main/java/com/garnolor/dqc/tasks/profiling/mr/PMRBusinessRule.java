/*
 * Counts the outcomes of a business-rule expression evaluated as a BOOLEAN in the map-reduce
 * profiling pass. Expression handling comes from PMRExpressionBase, and each account receives
 * per-key counts through processCount. Those counts are split into null, true and false tallies,
 * which getResult wraps into a BusinessRuleResult with the rule's name and expression text.
 * Partial accounts are merged by writing the three counters in a fixed order and adding them back
 * in the same order on read.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.BusinessRule;
import com.garnolor.dqc.tasks.profiling.result.BusinessRuleResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Business rule accumulator (map-reduce).
 */
public class PMRBusinessRule extends PMRExpressionBase<BusinessRuleResult> {

    /**
     * Creates business rule accumulator for one-pass MR job.
     *
     * @param ord order number of business rule element in configuration for unique naming
     * @param cfg Business rule definition
     * @param grc runtime context of profiling
     */
    public PMRBusinessRule(int ord, BusinessRule cfg, GlobalRuntimeContext grc) {
        // The name combines the configured name, the "br" tag and the ordinal, so several rules
        // get distinct names.
        super(PMRUtils.makeName(cfg.getName(), "br", ord), cfg.getExpression(), DataTypeEnum.BOOLEAN, grc);
    }

    @Override
    public IPMRAccount<BusinessRuleResult> createAccount() {
        return new TheAccount();
    }

    /**
     * A fresh instance is made by each createAccount call, and the inherited base delivers key
     * counts through processCount.
     */
    private class TheAccount extends PMRFrequencyBase.TheAccountBase<BusinessRuleResult> {
        private long
            cntNull,
            cntTrue,
            cntFalse;

        @Override
        public void reset() {
            // Clears the inherited state before the three local counters.
            super.reset();
            cntNull = 0;
            cntTrue = 0;
            cntFalse = 0;
        }

        @Override
        protected void processCount(Object key, long count) {
            // A null key means the expression evaluated to null for those records.
            if (key == null) {
                cntNull += count;
            } else {
                // A non-null key is cast to Boolean, so a key of any other type throws
                // ClassCastException.
                if ((Boolean)key) {
                    cntTrue = count;
                } else {
                    cntFalse = count;
                }
            }
        }

        @Override
        public BusinessRuleResult getResult(IProfilingResultWriter writer) throws IOException {
            return new BusinessRuleResult(
                    name,
                    exprStr,
                    null,
                    cntNull,
                    cntTrue,
                    cntFalse
            );
        }

        @Override
        public void writeResult(OutputStream os) throws IOException {
            // The field order here must match readResult exactly.
            Serialize.serializeLong(cntNull, os);
            Serialize.serializeLong(cntTrue, os);
            Serialize.serializeLong(cntFalse, os);
        }

        @Override
        public void readResult(InputStream is) throws IOException {
            // Adds rather than assigns, so results read from several accounts sum up.
            cntNull += Serialize.deserializeLong(is);
            cntTrue += Serialize.deserializeLong(is);
            cntFalse += Serialize.deserializeLong(is);
        }
    }
}
