package com.garnolor.dqc.commons.util;

/**
 * Map where keys are compared by their identity - not on hashCode(), equals methods. Based on {@link ListMap}.
 *
 * @param <K>
 * @param <V>
 */
public class IdentityListMap<K, V> extends ListMap<K, V> {

	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	protected boolean equals(Object o1, Object o2) {
		return (o1 == o2);
	}
}
