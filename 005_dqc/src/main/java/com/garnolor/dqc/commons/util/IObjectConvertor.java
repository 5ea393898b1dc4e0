package com.garnolor.dqc.commons.util;

/**
 * Interface of object which creates a new object from an input object.
 * @param <S> type of input
 * @param <T> type of output
 */
public interface IObjectConvertor<S, T> {
	/**
	 * Convert object.
	 * @param val object to convert
	 * @return converted object
	 */
	T convert(S val);
	
	/**
	 * Convertor returning the object unchanged.
	 */
	IObjectConvertor NOCONVERT = new IObjectConvertor<Object, Object>() {
		@Override
		public Object convert(Object val) {
			return val;
		}
	};
}
