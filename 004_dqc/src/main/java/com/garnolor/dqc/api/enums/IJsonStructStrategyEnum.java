/*
 * JSON structure strategy enum interface, linked via EnumCoreName to its core class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.online.cfg.json.JsonStructStrategy")
public interface IJsonStructStrategyEnum extends IEnumApi {

    long apiId = 315;
}
