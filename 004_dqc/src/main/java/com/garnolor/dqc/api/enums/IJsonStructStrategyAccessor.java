/*
 * Returns four JSON structure strategies, single or multiple and optional or required, named as in
 * the XML section accessor.
 */
package com.garnolor.dqc.api.enums;

public interface IJsonStructStrategyAccessor {

    IJsonStructStrategyEnum SINGLE_OPTIONAL();

    IJsonStructStrategyEnum SINGLE_REQUIRED();

    IJsonStructStrategyEnum MULTIPLE_OPTIONAL();

    IJsonStructStrategyEnum MULTIPLE_REQUIRED();
}
