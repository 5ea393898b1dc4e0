/*
 * Answers IGroupType schema queries by looking up the named field in a Parquet GroupType. The
 * primitive-name and decimal lookups go through the field's primitive view. They therefore suit
 * primitive fields, which isPrimitive can confirm first.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.PrimitiveTypeName;

import org.apache.parquet.schema.DecimalMetadata;
import org.apache.parquet.schema.GroupType;

public class GroupTypeApache implements IGroupType {
    private final GroupType delegate;

    public GroupTypeApache(GroupType delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean containsField(String name) {
        return delegate.containsField(name);
    }

    @Override
    public boolean isPrimitive(final String fieldName) {
        // True for leaf fields and false for nested groups; it decides between getGroup and a
        // typed getter.
        return delegate.getType(fieldName).isPrimitive();
    }

    @Override
    public PrimitiveTypeName asPrimitiveTypeName(String fieldName) {
        // Converts by constant name; for example, Parquet INT96 becomes PrimitiveTypeName.INT96. A
        // Parquet name missing from the local enum would make valueOf throw
        // IllegalArgumentException.
        return PrimitiveTypeName.valueOf(delegate.getType(fieldName).asPrimitiveType().getPrimitiveTypeName().name());
    }

    @Override
    public IDecimalMetadata getDecimalMetadata(String fieldName) {
        final DecimalMetadata decimalMetadata = delegate.getType(fieldName).asPrimitiveType().getDecimalMetadata();
        // Null means the field has no decimal annotation; it is passed on as null rather than
        // wrapped.
        return decimalMetadata == null ? null : new DecimalMetadataApache(decimalMetadata);
    }
}
