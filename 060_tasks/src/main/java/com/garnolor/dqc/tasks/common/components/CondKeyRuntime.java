package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;

/**
 * Runtime class for instantiating CondKey CEs
 */
public class CondKeyRuntime extends KeyRuntime {
    /**
     * Condition under which the record gets no key
     */
    private final IExpression.IExpressionInstance noKeyCondition;

    /**
     * Creates new keyRuntime
     *
     * @param key     key definition
     * @param prefix  key prefix
     * @param ctx process context for instantiating expressions
     */
    public CondKeyRuntime(CondKey key, String prefix, IProcessContext ctx){
        super(key, prefix, ctx);
        // A missing or uncompilable condition falls back to a FALSE literal, so every record gets
        // a key.
        this.noKeyCondition = createConditon(key.getNoKeyCond(), ctx);
    }

    @Override
    public String constructKey(IRecord record, String emptyValue) {
        // Only an exact Boolean TRUE suppresses the key; null or FALSE both build the key as
        // usual.
        if (Boolean.TRUE.equals(noKeyCondition.evaluate(new IRecord[]{record}))) {
            // record has no key
            return null;
        }
        // construct key as usual
        return super.constructKey(record, emptyValue);
    }
}
