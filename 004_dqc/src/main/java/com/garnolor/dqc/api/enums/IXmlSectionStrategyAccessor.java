/*
 * Returns the four XML section strategies, combining single or multiple with optional or required.
 */
package com.garnolor.dqc.api.enums;

public interface IXmlSectionStrategyAccessor {

    IXmlSectionStrategyEnum SINGLE_OPTIONAL();

    IXmlSectionStrategyEnum SINGLE_REQUIRED();

    IXmlSectionStrategyEnum MULTIPLE_OPTIONAL();

    IXmlSectionStrategyEnum MULTIPLE_REQUIRED();
}
