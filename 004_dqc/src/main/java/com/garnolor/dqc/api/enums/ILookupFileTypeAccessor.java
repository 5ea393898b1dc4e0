/*
 * Returns the five lookup file type values TL, SL, ML, ITL and SML.
 */
package com.garnolor.dqc.api.enums;

public interface ILookupFileTypeAccessor {

    ILookupFileTypeEnum TL();

    ILookupFileTypeEnum SL();

    ILookupFileTypeEnum ML();

    ILookupFileTypeEnum ITL();

    ILookupFileTypeEnum SML();
}
