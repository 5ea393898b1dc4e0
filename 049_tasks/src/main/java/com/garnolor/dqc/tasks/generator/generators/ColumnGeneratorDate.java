/*
 * Generates random instants between a minimum and a maximum date and returns them either as Date
 * values or as text in one of the configured date formats. validate checks that the column type
 * fits the configuration: formats for string columns, none for date-time or day columns. It also
 * checks that formats are distinct, compile as patterns and avoid the week-year letter, and that
 * the minimum is not after the maximum. createRuntime picks one of four formatter strategies from
 * the number of formats and their weights. It hands that formatter and the date range to a runtime
 * that draws one time and formats it for each value.
 */
package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DateTimeType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.generator.AbstractColumnGenerator;
import com.garnolor.dqc.tasks.generator.IColumnGenerator;
import com.garnolor.dqc.tasks.generator.beans.ColumnGeneratorDateFormat;

import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorDate extends AbstractColumnGenerator {
    /**
     * Shared empty array used instead of null, so items.length can always be read.
     */
    private static final ColumnGeneratorDateFormat[] NO_ITEMS = new ColumnGeneratorDateFormat[0];
    private ColumnGeneratorDateFormat[] items = NO_ITEMS;
    /**
     * Default bounds are computed from the current date when the generator object is created, not
     * when values are generated.
     */
    private Date minimumDate = DateUtil.dayAdd(new Date(), -1, 2);
    private Date maximumDate = DateUtil.dayAdd(new Date(), 1, 2);

    {
        // The default type is date-time, which matches the default of having no formats.
        setType(new DateTimeType());
    }

    public void validate(IValidationContext ctx, PathContext path) {
        // The type and the formats must agree: a string column needs at least one format, and a
        // date-time or day column must have none; any other combination only raises a warning, not
        // an error.
        boolean ok = false;
        RuntimeDataType type = RuntimeDataType.from(getType());
        if (type.isString() && items.length > 0) {
            ok = true;
        }
        if ((type.isDateTime() || type.isDay()) && items.length == 0) {
            ok = true;
        }
        if (!ok) {
            ctx.addMessage(Severity.WARNING, "tasks.randomGenerator.dateFormatsOrDate", new Object[] {}, path.getPath());
        }

        // HashSet accepts null, so two null formats are reported as duplicates as well as each
        // being reported invalid below.
        Set<String> values = new HashSet<>();
        int index = 0;
        for (ColumnGeneratorDateFormat format : items) {
            if (values.contains(format.getFormat())) {
                ctx.addMessage(Severity.WARNING, "tasks.randomGenerator.duplicateValue", new Object[] {}, path.getPath());
            }
            values.add(format.getFormat());
            if (format.getFormat() != null) {
                // Constructing the formatter serves as the syntax check; its exception message
                // goes into the error, located at formats[index].
                try {
                    new ThreadSafeSimpleDateFormat(format.getFormat());
                } catch (Throwable t) {
                    ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.dateFormatsInvalid", new Object[] {t.getMessage()},
                        path.addProperty("formats").addIndex(index).getPath());
                }
                // In SimpleDateFormat patterns 'Y' is the week-based year, which differs from the
                // calendar year 'y' around the turn of the year, hence the warning.
                if (format.getFormat().indexOf('Y') != -1) {
                    ctx.addMessage(Severity.WARNING, "tasks.randomGenerator.dateFormatsWeekYear", new Object[] {format.getFormat()},
                        path.addProperty("formats").addIndex(index).getPath());
                }
            } else {
                ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.dateFormatsInvalid", new Object[] {"null"},
                    path.addProperty("formats").addIndex(index).getPath());
            }

            // index follows the loop position so that each message points at the offending entry.
            index++;
        }

        // Both properties get the error so that each field shows it.
        if (minimumDate.compareTo(maximumDate) > 0) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.minDateNewerThanMaxDate", new Object[0], path.addProperty("maximumDate").getPath());
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.minDateNewerThanMaxDate", new Object[0], path.addProperty("minimumDate").getPath());
        }
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "Date";
    }

    @Override
    public IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        IColumnGeneratorDateFormatter formatter = null;
        // Zero formats return Date objects, one format is always used as is, and several formats
        // are chosen either uniformly or by weight.
        if (items.length == 0) {
            formatter = new TheNoFormatter();
        } else if (items.length == 1) {
            formatter = new TheSingleFormatter(items);
        } else {
            // Collects distinct effective weights: null counts as 1. If only one distinct weight
            // remains, uniform choice is equivalent; a zero weight mixed with others, e.g. weights
            // 2,2,0, uses the frequency formatter so that zero-weight formats are never picked.
            Set<Integer> frequencies = new HashSet<>();
            for (ColumnGeneratorDateFormat item : items) {
                if (item.getFrequency() != null) {
                    frequencies.add(item.getFrequency());
                } else {
                    frequencies.add(1);
                }
            }
            if (frequencies.size() > 1) {
                formatter = new TheFrequencyFormatter(items);
            } else {
                formatter = new TheSimpleFormatter(items);
            }
        }

        return new TheRuntime(minimumDate, maximumDate, formatter);
    }

    private static class TheRuntime extends AbstractColumnGeneratorRuntime {

        private final Random rand = new Random();

        /**
         * begin and diff are precomputed in milliseconds, so each value needs only one random
         * draw.
         */
        private final long begin;
        private final long diff;

        private final IColumnGeneratorDateFormatter formatter;

        public TheRuntime(Date minimumDate, Date maximumDate, IColumnGeneratorDateFormatter formatter) {
            long min = minimumDate.getTime();
            long max = maximumDate.getTime();
            begin = min;
            diff = max - min;

            this.formatter = formatter;
        }

        @Override
        public Object generateValue() {
            // nextDouble lies in [0,1), so when min is before max the result lies in [min, max):
            // minimum inclusive, maximum exclusive. Example: min 1000, diff 500 and a draw of 0.5
            // give 1250. Equal bounds always yield the minimum.
            long r = begin + (long) (rand.nextDouble() * diff);
            return formatter.format(new Date(r));
        }
    }

    /**
     * Strategy chosen once in createRuntime; it returns either a Date or a String.
     */
    private static interface IColumnGeneratorDateFormatter {
        public Object format(Date date);
    }

    private static class TheNoFormatter implements IColumnGeneratorDateFormatter {

        @Override
        public Object format(final Date date) {
            return date;
        }

    }

    private static class TheSingleFormatter implements IColumnGeneratorDateFormatter {

        private final ThreadSafeSimpleDateFormat dateFormat;

        public TheSingleFormatter(ColumnGeneratorDateFormat[] items) {
            // Only the single entry is used, and its pattern is compiled once here.
            this.dateFormat = new ThreadSafeSimpleDateFormat(items[0].getFormat());
        }

        @Override
        public String format(final Date date) {
            return dateFormat.format(date);
        }

    }

    private static class TheSimpleFormatter implements IColumnGeneratorDateFormatter {

        private final Random rand = new Random();
        private final ThreadSafeSimpleDateFormat[] dateFormats;

        public TheSimpleFormatter(ColumnGeneratorDateFormat[] items) {
            this.dateFormats = new ThreadSafeSimpleDateFormat[items.length];
            for (int i = 0; i < items.length; i++) {
                dateFormats[i] = new ThreadSafeSimpleDateFormat(items[i].getFormat());
            }
        }

        @Override
        public String format(final Date date) {
            // Each format has probability 1/n; this is used when all effective weights are equal.
            final int r = rand.nextInt(dateFormats.length);
            return dateFormats[r].format(date);
        }

    }

    private static class TheFrequencyFormatter implements IColumnGeneratorDateFormatter {

        private final Random rand = new Random();
        private final ValueBucket[] values;
        private final int max;

        /**
         * Lays the weights end to end as half-open ranges [low, top). Example: weights 2, null and
         * 3 give buckets [0,2), [2,3), [3,6) and max 6, so draws 0 to 1 pick the first format, 2
         * the second and 3 to 5 the third. A zero weight gives an empty range that no draw hits.
         */
        public TheFrequencyFormatter(ColumnGeneratorDateFormat[] items) {
            this.values = new ValueBucket[items.length];
            int low = 0;
            int top = 0;
            for (int i = 0; i < items.length; i++) {
                top += (items[i].getFrequency() != null) ? items[i].getFrequency() : 1;
                values[i] = new ValueBucket(new ThreadSafeSimpleDateFormat(items[i].getFormat()), low, top);
                low = top;
            }
            max = top;
        }

        @Override
        public String format(final Date date) {
            // Random.nextInt needs a positive bound, so the weights must sum to more than zero;
            // the linear scan returns the first bucket that contains r.
            int r = rand.nextInt(max);
            for (ValueBucket vb : values) {
                if ((r >= vb.bucketMin) && (r < vb.bucketMax)) {
                    return vb.dateFormat.format(date);
                }
            }

            // Reached only when r lies in no bucket, and the column value is then null.
            return null;
        }

        /**
         * Holds a compiled format with its half-open draw range [bucketMin, bucketMax).
         */
        private static class ValueBucket {
            public ThreadSafeSimpleDateFormat dateFormat;
            public Integer bucketMin;
            public Integer bucketMax;

            public ValueBucket(ThreadSafeSimpleDateFormat dateFormat, int bucketMin, int bucketMax) {
                this.dateFormat = dateFormat;
                this.bucketMin = bucketMin;
                this.bucketMax = bucketMax;
            }
        }

    }

    /**
     * Set the minimum date.
     * 
     * @param minimumDate
     *            the minimum date, inclusive
     */
    @Required
    public void setMinimumDate(final Date minimumDate) {
        this.minimumDate = minimumDate;
    }

    public Date getMinimumDate() {
        return minimumDate;
    }

    /**
     * Set the maximum date.
     * 
     * @param maximumDate
     *            the maximum date, exclusive
     */
    @Required
    public void setMaximumDate(final Date maximumDate) {
        this.maximumDate = maximumDate;
    }

    public Date getMaximumDate() {
        return maximumDate;
    }

    @Expanded
    public ColumnGeneratorDateFormat[] getFormats() {
        return items;
    }

    public void setFormats(ColumnGeneratorDateFormat[] items) {
        // Null is replaced by the shared empty array, matching the length checks in validate and
        // createRuntime.
        this.items = (items != null) ? items : NO_ITEMS;
    }
}
