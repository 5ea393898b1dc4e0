/*
 * Passes the precision and scale of a parquet.schema DecimalMetadata through unchanged, so code
 * written against IDecimalMetadata reads them without depending on that package.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata;

import parquet.schema.DecimalMetadata;

/**
 * Decimal annotation of a "parquet" primitive type behind the version-neutral interface.
 */
public class DecimalMetadataTwitter implements IDecimalMetadata {

    /**
     * Must not be null: each getter calls it directly and would throw NullPointerException.
     */
    private final DecimalMetadata delegate;

    public DecimalMetadataTwitter(DecimalMetadata delegate) {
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
