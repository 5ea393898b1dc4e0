/*
 * Passes the precision and scale of an org.apache.parquet DecimalMetadata through unchanged, so
 * code written against IDecimalMetadata reads them without depending on that package.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata;

import org.apache.parquet.schema.DecimalMetadata;

/**
 * Adapts the library's decimal annotation to the version-neutral interface.
 */
public class DecimalMetadataApache implements IDecimalMetadata {
    /**
     * Must not be null: each getter calls it directly and would throw NullPointerException.
     */
    private final DecimalMetadata delegate;

    public DecimalMetadataApache(DecimalMetadata delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getPrecision() {
        return delegate.getPrecision();
    }

    @Override
    public int getScale() {
        return delegate.getScale();
    }
}
