/*
 * Answers schema questions about named fields of a library GroupType, converting library primitive
 * type names and decimal metadata into this program's own types. Each lookup reads the field's
 * type again from the wrapped GroupType.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.PrimitiveTypeName;

import parquet.schema.DecimalMetadata;
import parquet.schema.GroupType;

public class GroupTypeTwitter implements IGroupType {

    private final GroupType delegate;

    public GroupTypeTwitter(GroupType delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean containsField(String name) {
        return delegate.containsField(name);
    }

    @Override
    public boolean isPrimitive(String fieldName) {
        return delegate.getType(fieldName).isPrimitive();
    }

    /**
     * Matches enum constants by name, so valueOf throws IllegalArgumentException if the program's
     * enum lacks the library's name. asPrimitiveType fails for group fields, so check isPrimitive
     * first.
     */
    @Override
    public PrimitiveTypeName asPrimitiveTypeName(String fieldName) {
        return PrimitiveTypeName.valueOf(delegate.getType(fieldName).asPrimitiveType().getPrimitiveTypeName().name());
    }

    /**
     * Returns null instead of a wrapper when the field has no decimal metadata, so a plain null
     * check tells non-decimal columns apart.
     */
    @Override
    public IDecimalMetadata getDecimalMetadata(String fieldName) {
        DecimalMetadata metadata = delegate.getType(fieldName).asPrimitiveType().getDecimalMetadata();
        return metadata == null ? null : new DecimalMetadataTwitter(metadata);
    }
}
