/*
 * XML section strategy enum interface, linked via EnumCoreName to the core XmlSectionStrategy
 * class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.online.cfg.xml.XmlSectionStrategy")
public interface IXmlSectionStrategyEnum extends IEnumApi {

    long apiId = 314;
}
