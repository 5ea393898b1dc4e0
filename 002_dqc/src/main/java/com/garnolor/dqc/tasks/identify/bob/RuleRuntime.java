/*
 * Executes one Rule by forwarding each call to one AttributeSetRtm per configured attribute set.
 * The group runtime first asks isAcceptable for the group's records. For an accepted rule it feeds
 * every record through processRecord, calls finishGroup, reads results with populateMerged and
 * populateInstance, and ends with reset, so the same instance serves the next group.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.io.IOException;
import java.util.Locale;

public class RuleRuntime {
    private final AttributeSetRtm attributeSets[];
    private final IExpression.IExpressionInstance when;
    private final boolean hasInstanceAttributes;

    public RuleRuntime(Rule cfg, ISerializer<IRecord> rs, IRecordFormat fmt, IRecordFormat mergedFmt, Locale defaultLocale, IProcessContext ctx, IPerformanceSettings ps) {
        AttributeSetCfg[] attributeSetCfgs = cfg.getAttributeSets();
        attributeSets = new AttributeSetRtm[attributeSetCfgs.length];
        for (int i = 0; i < attributeSetCfgs.length; i++) {
            attributeSets[i] = new AttributeSetRtm(attributeSetCfgs[i], rs, fmt, mergedFmt, defaultLocale, ctx, ps);
        }
        // Computed once at construction: true as soon as any attribute set has instance
        // attributes, and the loop stops at that set.
        boolean hasInstance = false;
        for (AttributeSetRtm attributeSet : attributeSets) {
            if (attributeSet.hasInstanceAttributes()) {
                hasInstance = true;
                break;
            }
        }
        hasInstanceAttributes = hasInstance;
        // The "when" expression is compiled with Literal.TRUE as the second argument to
        // safeCompile, and one instance is created and reused for every record.
        when = ExpressionWrapper.safeCompile(cfg.getWhen(), Literal.TRUE).createInstance(ctx);
    }

    public boolean hasInstanceAttributes() {
        return hasInstanceAttributes;
    }

    /**
     * Only a Boolean TRUE result accepts the record; null, FALSE or any other value rejects it.
     * The record is passed as a one-element input array.
     */
    public boolean isAcceptable(IRecord rec) {
        return Boolean.TRUE.equals(when.evaluate(new IRecord[]{rec}));
    }

    public void processRecord(IRecord record) throws IOException {
        for (AttributeSetRtm attributeSet : attributeSets) {
            attributeSet.processRecord(record);
        }
    }

    public void finishGroup() throws Exception {
        for (AttributeSetRtm attributeSet : attributeSets) {
            attributeSet.finishGroup();
        }
    }

    public void populateInstance(IRecord record, IRecord grpRec) {
        for (AttributeSetRtm attributeSet : attributeSets) {
            attributeSet.populateInstance(record, grpRec);
        }
    }

    public void populateMerged(IRecord record) {
        for (AttributeSetRtm attributeSet : attributeSets) {
            attributeSet.populateMerged(record);
        }
    }

    /**
     * The group runtime calls this after a group's merged and instance output is produced, before
     * the next group starts.
     */
    public void reset() throws IOException {
        for (AttributeSetRtm attributeSet : attributeSets) {
            attributeSet.reset();
        }
    }
}
