/*
 * Bundles a caller-supplied comparator, serializer, number convertor and size counter into a value
 * strategy whose internal and external forms are the same object.
 */
package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.profiling.api.INumberConvertor;
import com.garnolor.profiling.api.IValueStrategy;

import java.util.Comparator;

public class GenericValueStrategy implements IValueStrategy {

    /**
     * Raw types: the strategy does not fix a value type, so callers must pass components that
     * handle the same type.
     */
    private final Comparator comparator;
    private final ISerializer serializer;
    private final INumberConvertor convertor;
    private final IObjectSizeCounter osc;

    public GenericValueStrategy(Comparator comparator, ISerializer serializer, INumberConvertor convertor, IObjectSizeCounter osc) {
        this.comparator = comparator;
        this.serializer = serializer;
        this.convertor = convertor;
        this.osc = osc;
    }

    @Override
    public Comparator getComparator() {
        return comparator;
    }

    @Override
    public IObjectSizeCounter getObjectSizeCounter() {
        return osc;
    }

    /**
     * Conversion is the identity in both directions. Values are stored as given, so the comparator
     * and serializer must work on the external type directly.
     */
    @Override
    public Object fromInternal(Object value) {
        return value;
    }

    @Override
    public Object toInternal(Object value) {
        return value;
    }

    @Override
    public ISerializer getSerializer() {
        return serializer;
    }

    @Override
    public INumberConvertor getConvertor() {
        return convertor;
    }

}
