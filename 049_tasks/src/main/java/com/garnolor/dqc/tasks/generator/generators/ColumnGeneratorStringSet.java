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
import com.garnolor.dqc.tasks.generator.beans.ColumnGeneratorStringSetItem;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * The random generator of String set.
 * 
 * It generates randomly selected String from the set.
 * Each item can have frequency, which means how many times it occurs relatively.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorStringSet extends AbstractColumnGenerator {
    
    /**
     * Shared empty array, so items is never null and the loops in validate and createRuntime need
     * no null check.
     */
    private static final ColumnGeneratorStringSetItem[] NO_ITEMS = {};
    
    private ColumnGeneratorStringSetItem[] items = NO_ITEMS;

    public ColumnGeneratorStringSet() {
        this.setType(new StringType());
    }
    
    public void validate(IValidationContext ctx, PathContext path) {
        // check values
        Set<String> values = new HashSet<String>();
        // Only duplicates are reported, as a warning. An empty item list passes this loop
        // silently.
        for (ColumnGeneratorStringSetItem item : this.items) {
            if (values.contains(item.getValue())) {
                // duplicit values
                ctx.addMessage(Severity.WARNING, "tasks.randomGenerator.duplicateValue", new Object[0], path.getPath());
            }
            // A null value is stored like any other value, so two null values also count as a
            // duplicate.
            values.add(item.getValue());
        }
        
        // check data type
        if (!RuntimeDataType.from(this.getType()).isString()) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.requiredType",
                    new Object[]{this.getName(), DataTypeEnum.STRING}, path.getPath());
        }
    }
    
    @Override
    @Invisible
    public String getGeneratorType() {
        return "String Set";
    }

    
    /**
     * Picks the runtime from the distinct frequencies. A missing frequency counts as 1. With
     * frequencies 2, null and 2 the set is {2, 1}, so the weighted runtime is used. With 3, 3 and
     * 0 the set is {3, 0}, so the weighted runtime is used and the zero item is never drawn.
     */
    @Override
    public IColumnGenerator.IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) {
        Set<Integer> frequencies = new HashSet<Integer>();
        for (ColumnGeneratorStringSetItem item : this.items) {
            if (item.getFrequency() != null) {
                frequencies.add(item.getFrequency());
            } else {
                frequencies.add(1);
            }
        }
        // If every weight is equal, the weights cancel out and a uniform pick over all items
        // gives the same odds.
        if (frequencies.size() > 1) {
            // frequency is not the same -> we have to respect frequency
            return new TheFrequencyRuntime(this.items);
        } else {
            return new TheSimpleRuntime(this.items);
        }
    }

    /**
     * Uniform choice over all item values, ignoring frequencies. nextInt throws
     * IllegalArgumentException when there are no items.
     */
    private static class TheSimpleRuntime extends AbstractColumnGeneratorRuntime {
        
        private final Random rand = new Random();
        
        private final String[] values;
        
        public TheSimpleRuntime(ColumnGeneratorStringSetItem[] items) {
            // initialize values
            this.values = new String[items.length];
            for (int i = 0; i < items.length; ++i) {
                this.values[i] = items[i].getValue();
            }
        }
        
        @Override
        public Object generateValue() {
            // random value of index
            int r = this.rand.nextInt(this.values.length);
            return this.values[r];
        }
    }
    
    /**
     * Weighted choice. Each item owns the half-open range [low, top), whose width is its
     * frequency. For frequencies 1, 3 and null the ranges are [0,1), [1,4) and [4,5), and max is
     * 5.
     */
    private static class TheFrequencyRuntime extends AbstractColumnGeneratorRuntime {
        
        private final Random rand = new Random();
        
        /** values with buckets */
        private final ValueBucket[] values;
        private final int max;
        
        public TheFrequencyRuntime(ColumnGeneratorStringSetItem[] items) {
            // initialize values
            this.values = new ValueBucket[items.length];
            int low = 0;
            int top = 0;
            // Bucket order follows item order. A zero frequency gives an empty range that can
            // never match. A negative one makes top go backwards, so later ranges overlap earlier
            // ones.
            for (int i = 0; i < items.length; ++i) {
                // missing frequency counts as 1
                Integer frequency = items[i].getFrequency();
                top += frequency != null ? frequency : 1;
                this.values[i] = new ValueBucket(items[i].getValue(), low, top);
                low = top;
            }
            // max must be positive for nextInt. Frequencies that sum to zero or less make
            // generateValue throw, and a sum past Integer.MAX_VALUE wraps around.
            this.max = top;
        }
        
        @Override
        public Object generateValue() {
            // find index between 0 and max excluding
            int r = this.rand.nextInt(this.max);
            
            // Linear scan from the first bucket; where ranges overlap, the earliest matching
            // bucket wins.
            for (ValueBucket vb : this.values) {
                // is fit into bucket?
                if (r >= vb.bucketMin && r < vb.bucketMax) {
                    return vb.value;
                }
            }
            // Reached only when r falls in no range, which can happen once negative frequencies
            // break the chain of ranges.
            return null;
        }
        
        /**
         * The class represents value with their bucket.
         */
        private static class ValueBucket {
            public String value;
            public Integer bucketMin;
            public Integer bucketMax;
            
            public ValueBucket(String value, int bucketMin, int bucketMax) {
                this.value = value;
                this.bucketMin = bucketMin;
                this.bucketMax = bucketMax;
            }
        }
    }

    @Required
    @Expanded
    public ColumnGeneratorStringSetItem[] getItems() {
        return items;
    }

    /**
     * Null is stored as the shared empty array, so getItems never returns null.
     */
    public void setItems(ColumnGeneratorStringSetItem[] items) {
        this.items = items != null ? items : NO_ITEMS;
    }

    
}
