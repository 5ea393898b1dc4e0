/*
 * Wraps library conditions in this package's types; only byte-value tests are supported, and any
 * other condition, including null, throws IllegalArgumentException.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.condition;

public class ConditionUtil {

    private ConditionUtil(){}

    public static ICondition transform(com.garnolor.dqc.gdr.condition.ICondition condition) {
        if (condition instanceof com.garnolor.dqc.gdr.condition.ByteValueTest) {
            return new ByteValueTest((com.garnolor.dqc.gdr.condition.ByteValueTest) condition);
        }
        throw new IllegalArgumentException();
    }

}
