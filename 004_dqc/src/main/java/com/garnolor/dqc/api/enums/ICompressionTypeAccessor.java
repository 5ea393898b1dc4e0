/*
 * Returns the NONE, GZIP and ZIP compression type values.
 */
package com.garnolor.dqc.api.enums;

public interface ICompressionTypeAccessor {

    ICompressionTypeEnum NONE();

    ICompressionTypeEnum GZIP();

    ICompressionTypeEnum ZIP();
}
