package com.garnolor.dqc.tasks.analysis.frequency;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.analysis.common.convert.ConvertStrategyFactory;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;

/**
 * Implementation of frequency range bean.
 */
public class RangeCfg {
    private String from;
    private Integer count;
    private String to;

    /**
     * Null constructor used by persistence stuff.
     */
    public RangeCfg() {
        // nop
    }

    /**
     * Copy constructor.
     *
     * @param cfg original instance
     */
    public RangeCfg(RangeCfg cfg) {
        this.from = cfg.from;
        this.to = cfg.to;
        this.count = cfg.count;
    }

    /**
     * Validation method for range bean.
     *
     * @param ctx validation context
     * @param path validation path context
     * @param type input data type (if type is STRING ranges are ignored, if is BOOLEAN it is error)
     */
    public void validate(IValidationContext ctx, PathContext path, RuntimeDataType type) {
        // Boolean inputs cannot be split into ranges, so validation stops at the first error.
        if (type.isBoolean()) {
            ctx.addMessage(Severity.ERROR, "range.invalid_datatype", new Object[]{type}, path);
            return;
        }
        // A count of zero or less is an error; a missing count is left to the @Required check.
        if (this.count != null && this.count <= 0) {
            ctx.addMessage(Severity.ERROR, "freq.range.invalid_count",null, path.addProperty("count").getPath());
        }
        // Ranges make no sense for strings, so given bounds are only reported as ignored.
        if (type.isString()) {
            warnIgnoredRange(ctx, path, this.from, "from");
            warnIgnoredRange(ctx, path, this.to, "to");
        } else {
            IConvertStrategy cs = ConvertStrategyFactory.getConvertStrategy(type);
            Object fv = validateRangeBound(ctx, path, cs, this.from, "from");
            Object tv = validateRangeBound(ctx, path, cs, this.to, "to");

            if (fv != null && tv != null) {
                final boolean bad;
                // Unreachable, since booleans returned earlier; for booleans true before false
                // would be the reversed order.
                if (type.isBoolean()) {
                    bad = (Boolean)fv && !(Boolean)tv;
                } else {
                    // Bounds converted by the same strategy are assumed mutually comparable; from
                    // greater than to is an error, while equal bounds pass.
                    bad = ((Comparable)fv).compareTo(tv) > 0;
                }
                if (bad) {
                    ctx.addMessage(Severity.ERROR, "range.invalid", new Object[]{this.from, this.to}, path.getPath());
                }
            }
        }
    }

    private static void warnIgnoredRange(IValidationContext ctx, PathContext path, String value, String name) {
        if (value != null) {
            ctx.addMessage(Severity.WARNING, "range.ignored", new Object[]{value}, path.addProperty(name).getPath());
        }
    }

    /**
     * Validation for range bound in runtie format
     *
     * @param ctx validation context
     * @param path validation path context
     * @param cs convertion strategy
     * @param value bound value
     * @param name name of bound
     * @return bound value, or {@code null} if value is not valid
     */
    private static Object validateRangeBound(IValidationContext ctx, PathContext path, IConvertStrategy cs,
                                             String value, String name) {
        Object obj;
        if (value == null) {
            ctx.addMessage(Severity.ERROR, "range.required", null, path.addProperty(name).getPath());
            obj = null;
        } else {
            try {
                obj = cs.fromString(value);
            } catch (Exception e) {
                obj = null;
            }
            if (obj == null) {
                ctx.addMessage(Severity.ERROR, "range.invalid_value", new Object[]{value}, path.addProperty(name).getPath());
            }
        }
        return obj;
    }

    /**
     * @return left bound of range, or {@code null} if not instantiated
     */
    public String getFrom() {
        return this.from;
    }

    /**
     * Sets left bound of range.
     *
     * @param from new bound
     */
    public void setFrom(final String from) {
        this.from = from;
    }

    /**
     * @return right bound of range, or {@code null} if not instantiated
     */
    public String getTo() {
        return this.to;
    }

    /**
     * Sets right bound of range.
     *
     * @param to new bound
     */
    public void setTo(final String to) {
        this.to = to;
    }

    /**
     * @return number of bounds of the range, or {@code 0} if not instanced
     */
    public int count() {
        // Unset count reads as 0 so callers need no null check.
        return count == null ? 0 : count;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Sets number of ranges, the range is devided into (could be greater).
     *
     * @param step new step count
     */
    @Required
    public void setCount(final Integer step) {
        this.count = step;
    }
}
