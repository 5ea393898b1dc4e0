/*
 * Pairs a supplied comparator with binary and string serializers and keeps values unchanged, so
 * the internal form of a value is the value itself.
 */
package com.garnolor.dqc.tasks.analysis.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;

import java.util.Comparator;

/**
 * The generic strategy implementation for serialization and
 * sorting only.
 *
 */
public class GenericValueStrategy implements IValueStrategy {

	private final Comparator comparator;

	private final ISerializer serializer;

	private final IStringSerializer stringSerializer;

	public GenericValueStrategy(Comparator comparator, ISerializer serializer, IStringSerializer stringSerializer) {
		this.comparator=comparator;
		this.serializer=serializer;
		this.stringSerializer=stringSerializer;
	}

	@Override
	public Comparator getComparator() {
		return comparator;
	}

	@Override
	public Object fromInternal(Object value) {
		// Identity: values are not wrapped, so the comparator and serializers work directly on the
		// original objects.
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
	public IStringSerializer getStringSerializer() {
		return stringSerializer;
	}

}
