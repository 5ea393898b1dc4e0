/*
 * Returns the ERROR, WARNING, INFO and SOFT_ERROR severity values.
 */
package com.garnolor.dqc.api.enums;

public interface ISeverityAccessor {

    ISeverityEnum ERROR();

    ISeverityEnum WARNING();

    ISeverityEnum INFO();

    ISeverityEnum SOFT_ERROR();
}
