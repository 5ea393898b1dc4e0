/*
 * Checks a range setting against a column's runtime type, and sends errors and warnings to the
 * validation context. The setting is either a count between from/to bounds or an interval with an
 * optional unit. Boolean columns are rejected outright. String columns need only count, and every
 * other field set on them draws an "ignored" warning. Other types need exactly one of count or
 * interval. With count, both bounds are parsed by a type-specific serializer and their order is
 * compared. With interval, the unit is checked against day and datetime types.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.profiling.results.model.RangeIntervalUnit;

public class RangeCfg {
    private String from;
    private Integer count;
    private String to;
    private Integer interval;
    private RangeIntervalUnit intervalUnit;

    /**
     * Messages are only added, never thrown, so one call can report several problems at once. Each
     * message is attached to the property path it concerns.
     */
    public void validate(IValidationContext ctx, PathContext path, RuntimeDataType ct) {
        if (ct.isBoolean()) {
            ctx.addMessage(Severity.ERROR, "profile.range.invalid_datatype", new Object[]{ct}, path);
        } else {
            if (ct.isString()) {
                RequiredValidator.validate(count, "count", ctx, path.addProperty("count"));
                validateRangeInteger(ctx, path, count, "count");
                warnIgnoredRange(ctx, path, from, "from");
                warnIgnoredRange(ctx, path, to, "to");
                warnIgnoredRange(ctx, path, interval, "interval");
                warnIgnoredRange(ctx, path, intervalUnit, "intervalUnit");
            } else if ((count == null) == (interval == null)) {
                ctx.addMessage(Severity.ERROR, "profile.range.count_xor_interval", null, path.addProperty(count == null ? "count" : "interval"));
            } else {
                if (count != null) {
                    validateRangeInteger(ctx, path, count, "count");
                    warnIgnoredRange(ctx, path, interval, "interval");
                    warnIgnoredRange(ctx, path, intervalUnit, "intervalUnit");
                    IStringSerializer ss = ProfilingUtil.getStringSerializerForType(ct.toEnum());
                    Object fv = validateRangeBound(ctx, path, ss, from, "from");
                    Object tv = validateRangeBound(ctx, path, ss, to, "to");
                    // The bounds come from the same serializer, so they are assumed mutually
                    // Comparable. If from sorts after to, an error goes on the range's own path,
                    // not on a property.
                    if (fv != null && tv != null && ((Comparable)fv).compareTo(tv) > 0) {
                        ctx.addMessage(Severity.ERROR, "profile.range.invalid", new Object[]{this.from, this.to}, path.getPath());
                    }
                }

                if (this.interval != null) {
                    validateRangeInteger(ctx, path, this.interval, "interval");
                    warnIgnoredRange(ctx, path, this.from, "from");
                    warnIgnoredRange(ctx, path, this.to, "to");
                    PathContext ipa = path.addProperty("intervalUnit");
                    // A unit only has meaning for day and datetime columns. On any other type, a
                    // unit that is set draws a warning rather than an error.
                    if (!ct.isDay() && !ct.isDateTime()) {
                        if (this.intervalUnit != null) {
                            ctx.addMessage(Severity.WARNING, "profile.range.ambig_itype", new Object[]{ct}, ipa);
                        }
                    } else {
                        RequiredValidator.validate(this.intervalUnit, ctx, ipa);
                        // Day values carry no time of day, so sub-day units are rejected for them.
                        // Any unit is accepted for datetime.
                        if (ct.isDay() && (this.intervalUnit == RangeIntervalUnit.SECONDS || this.intervalUnit == RangeIntervalUnit.MINUTES || this.intervalUnit == RangeIntervalUnit.HOURS)) {
                            ctx.addMessage(Severity.ERROR, "profile.range.invalid_itype", new Object[]{this.intervalUnit, ct}, ipa);
                        }
                    }
                }

            }
        }
    }

    /**
     * Warns on any value that is set but unused by the chosen mode. Null values stay silent.
     */
    private static void warnIgnoredRange(IValidationContext ctx, PathContext path, Object value, String name) {
        if (value != null) {
            ctx.addMessage(Severity.WARNING, "profile.range.ignored", new Object[]{value}, path.addProperty(name));
        }

    }

    /**
     * Zero and negative numbers are errors. A null value passes here, because the required check
     * is done separately.
     */
    private static void validateRangeInteger(IValidationContext ctx, PathContext path, Integer value, String name) {
        if (value != null && value <= 0) {
            ctx.addMessage(Severity.ERROR, "profile.range.invalid_number", (Object[])null, path.addProperty(name));
        }

    }

    /**
     * Returns the parsed bound, or null when it is missing or unparseable. A deserializer
     * exception is treated the same as a null result, so both produce the invalid_value error. A
     * missing value gets only the required-field message.
     */
    private static Object validateRangeBound(IValidationContext ctx, PathContext path, IStringSerializer ss, String value, String name) {
        RequiredValidator.validate(value, name, ctx, path.addProperty(name));
        if (value == null) {
            return null;
        } else {
            Object obj;
            try {
                obj = ss.deserialize(value);
            } catch (Exception e) {
                obj = null;
            }

            if (obj == null) {
                ctx.addMessage(Severity.ERROR, "profile.range.invalid_value", new Object[]{value}, path.addProperty(name));
            }

            return obj;
        }
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return this.to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * A primitive view of count, which gives 0 when count is unset.
     */
    public int count() {
        return this.count == null ? 0 : this.count;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer step) {
        this.count = step;
    }

    public Integer getInterval() {
        return this.interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public RangeIntervalUnit getIntervalUnit() {
        return this.intervalUnit;
    }

    public void setIntervalUnit(RangeIntervalUnit intervalType) {
        this.intervalUnit = intervalType;
    }
}
