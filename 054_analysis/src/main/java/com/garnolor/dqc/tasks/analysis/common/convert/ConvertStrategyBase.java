/*
 * Holds the column type given by the subclass and the range classificator built from it. setRange
 * asks the subclass to build a classificator and keeps it, so rangeClassificator() returns null
 * until setRange has been called, and each later call replaces the previous classificator.
 */
package com.garnolor.dqc.tasks.analysis.common.convert;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;

import java.util.Locale;

/**
 * Base for {@link IConvertStrategy} implementations
 */
public abstract class ConvertStrategyBase implements IConvertStrategy {

    protected final RuntimeDataType type;
    private IRangeClassificator range = null;

    protected ConvertStrategyBase(RuntimeDataType type) {
        this.type = type;
    }

    @Override
    public RuntimeDataType type() {
        return type;
    }

    @Override
    public void setRange(String from, String to, int count, Locale locale) {
        range = createRangeClassificator(from, to, count, locale);
    }

    @Override
    public IRangeClassificator rangeClassificator() {
        return range;
    }

    /**
     * Creates range classificator for specific type
     */
    protected abstract IRangeClassificator createRangeClassificator(String from, String to, int count, Locale locale);
}
