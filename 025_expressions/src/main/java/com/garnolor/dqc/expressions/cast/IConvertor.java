package com.garnolor.dqc.expressions.cast;

/**
 * Converts a value to types supported by an expression.
 */
public interface IConvertor {

    /**
     * Converts the object to other type.
     * @param val the object to convert
     * @return converted object
     */
    Object convert(Object val);

    /**
     * Does not do any conversion, just returns what was passed in.
     */
    public static final IConvertor NOCONVERT = new IConvertor() {

        // Identity; also returns null for null.
        @Override
        public Object convert(Object val) {
            return val;
        }
    };
}
