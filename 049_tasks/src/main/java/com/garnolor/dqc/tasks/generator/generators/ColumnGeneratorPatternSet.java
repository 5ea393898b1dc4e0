/*
 * Produces string column values by choosing one of several patterns and generating a value from
 * it. Each item pairs a pattern with an optional frequency. validate warns about repeated patterns
 * and checks that the column is a string. createRuntime chooses between a uniform runtime and a
 * weighted bucket runtime based on the item frequencies, and setItems never leaves the items array
 * null.
 */
package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.generator.AbstractColumnGenerator;
import com.garnolor.dqc.tasks.generator.IColumnGenerator;
import com.garnolor.dqc.tasks.generator.beans.ColumnGeneratorPatternSetItem;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * The column generator for set of patterns. Supports frequency definition.
 * The patterns are sampled with distribution. If no frequency is set, then the set is
 * assumed to be sampled uniformly.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorPatternSet extends AbstractColumnGenerator {

    /**
     * Shared empty array, used as the default and in place of a null items array, so loops over
     * patterns never need a null check.
     */
    private static final ColumnGeneratorPatternSetItem[] NO_PATTERNS = new ColumnGeneratorPatternSetItem[0];

    private ColumnGeneratorPatternSetItem[] patterns = NO_PATTERNS;

    /**
     * Instantiates a new Column generator pattern set.
     */
    public ColumnGeneratorPatternSet() {
        setType(new StringType());
    }

    public void validate(IValidationContext ctx, PathContext path) {
        Set<String> values = new HashSet<String>();

        // Each repeat adds one warning, so a pattern listed three times gives two warnings.
        for (ColumnGeneratorPatternSetItem item : patterns) {
            if (values.contains(item.getPattern())) {
                ctx.addMessage(Severity.WARNING, "tasks.randomGenerator.duplicatePatterns", new Object[0],
                        path.getPath());
            }
            values.add(item.getPattern());
        }
        if (!RuntimeDataType.from(getType()).isString()) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.requiredType", new Object[] { getName(),
                    DataTypeEnum.STRING }, path.getPath());
        }
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "Pattern Set";
    }

    @Override
    public IColumnGenerator.IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        // Collects the distinct non-zero weights, counting a missing frequency as 1. If at most
        // one distinct weight is left and no zero weight sits beside it, every pattern weighs the
        // same, so the uniform runtime gives the same distribution more cheaply.
        Set<Integer> frequencies = new HashSet<Integer>();
        boolean zeroWeighted = false;
        for (ColumnGeneratorPatternSetItem item : patterns) {
            if (item.getFrequency() != null) {
                if (item.getFrequency() != 0) {
                    frequencies.add(item.getFrequency());
                } else {
                    zeroWeighted = true;
                }
            } else {
                frequencies.add(1);
            }

        }
        // Example: frequencies 2, null and 3 collect {2, 1} and take the weighted path.
        // Frequencies 5 and 0 also take the weighted path, so the zero item is never chosen. All
        // null or all 5 collect one value and take the uniform path, and all 0 leave the set empty
        // and take the uniform path too.
        if (frequencies.size() > 1 || (zeroWeighted && !frequencies.isEmpty())) {
            return new TheFrequencyRuntime(patterns);
        } else {
            return new TheSimpleRuntime(patterns);
        }
    }

    private static class TheSimpleRuntime extends AbstractColumnGeneratorRuntime {
        private final Random rand = new Random();
        private final PatternGenerator[] generators;

        /**
         * One generator per item, in item order; the item frequencies are ignored here.
         */
        public TheSimpleRuntime(ColumnGeneratorPatternSetItem[] patterns) {
            generators = new PatternGenerator[patterns.length];
            for (int i = 0; i < patterns.length; i++) {
                generators[i] = new PatternGenerator(patterns[i].getPattern());
            }
        }

        @Override
        public Object generateValue() {
            // Picks each pattern with equal chance. The items array must be non-empty, since
            // Random.nextInt rejects a bound of zero.
            int r = rand.nextInt(generators.length);
            return generators[r].generateValue();
        }

    }

    private static class TheFrequencyRuntime extends AbstractColumnGeneratorRuntime {
        private final Random rand = new Random();
        private final PatternBucket[] values;
        private final int max;

        /**
         * Lays the items end to end on the range from 0 to max, each bucket as wide as its weight.
         */
        public TheFrequencyRuntime(ColumnGeneratorPatternSetItem[] patterns) {
            values = new PatternBucket[patterns.length];
            int low = 0;
            int top = 0;
            for (int i = 0; i < patterns.length; i++) {
                // a missing frequency counts as 1
                Integer frequency = patterns[i].getFrequency();
                top += frequency != null ? frequency : 1;
                // Example: weights 2, null and 3 give buckets [0,2), [2,3) and [3,6) with max 6. A
                // weight of 0 gives an empty bucket that no draw can hit.
                values[i] = new PatternBucket(new PatternGenerator(patterns[i].getPattern()), low, top);
                low = top;
            }
            max = top;
        }

        @Override
        public Object generateValue() {
            // Scans the buckets in order for the one holding r; for example, r of 4 falls in [3,6)
            // and uses the third pattern.
            int r = rand.nextInt(max);
            for (PatternBucket vb : values) {
                if (r >= vb.bucketMin && r < vb.bucketMax) {
                    return vb.generator.generateValue();
                }
            }
            return null;
        }

        /**
         * Holds one pattern's generator and its half-open draw range, with bucketMin inclusive and
         * bucketMax exclusive.
         */
        private static class PatternBucket {
            public PatternGenerator generator;
            public Integer bucketMin, bucketMax;

            public PatternBucket(PatternGenerator generator, int bucketMin, int bucketMax) {
                this.generator = generator;
                this.bucketMin = bucketMin;
                this.bucketMax = bucketMax;
            }
        }

    }

    /**
     * Gets pattern items.
     *
     * @return the pattern items
     */
    @Required
    @Expanded
    public ColumnGeneratorPatternSetItem[] getItems() {
        return patterns;
    }

    /**
     * Sets pattern items.
     *
     * @param items the items array
     */
    public void setItems(ColumnGeneratorPatternSetItem[] items) {
        // Null becomes the shared empty array, which keeps the non-null array that validate and
        // createRuntime iterate over.
        this.patterns = items != null ? items : NO_PATTERNS;
    }
}
