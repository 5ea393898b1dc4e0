/*
 * Compression type enum interface, linked via EnumCoreName, which declares its id as apiID.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.tasks.io.compression.CompressionType")
public interface ICompressionTypeEnum extends IEnumApi {

    long apiID = 314;
}
