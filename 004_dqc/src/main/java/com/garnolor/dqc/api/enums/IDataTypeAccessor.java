/*
 * Returns the nine data type values: string, two kinds of filler, and packed, zoned and binary
 * integers and decimals.
 */
package com.garnolor.dqc.api.enums;

public interface IDataTypeAccessor {

    IDataTypeEnum STRING();

    IDataTypeEnum FILLER();

    IDataTypeEnum PACKEDINTEGER();

    IDataTypeEnum PACKEDDECIMAL();

    IDataTypeEnum ZONEDINTEGER();

    IDataTypeEnum ZONEDDECIMAL();

    IDataTypeEnum BINARYINTEGER();

    IDataTypeEnum BINARYDECIMAL();

    IDataTypeEnum PARAMETERIZEDFILLER();
}
