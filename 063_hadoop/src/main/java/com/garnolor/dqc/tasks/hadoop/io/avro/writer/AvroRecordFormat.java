package com.garnolor.dqc.tasks.hadoop.io.avro.writer;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.avro.LogicalTypes;
import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;

/**
 * Avro record schema built from named, typed data sources, and the conversion of one record into
 * an Avro generic record of that schema.
 *
 * <p>Every field is nullable (a union of null and the value type). Types map as the Parquet writer
 * stores them: INTEGER to int, LONG to long, FLOAT to double, BOOLEAN to boolean, DAY to int days
 * since the epoch (logical type date), DATETIME to long milliseconds (logical type
 * timestamp-millis), BINARY to bytes and every other type to its string form.</p>
 */
public class AvroRecordFormat {

    /**
     * Record name used when the builder is given none.
     */
    public static final String DEFAULT_NAME = "record";

    /**
     * The sources and types arrays run parallel to the schema fields: index i of each belongs to
     * field i.
     */
    private final Schema schema;
    private final IComparableDataSource[] sources;
    private final DataTypeEnum[] types;

    private AvroRecordFormat(Schema schema, IComparableDataSource[] sources, DataTypeEnum[] types) {
        this.schema = schema;
        this.sources = sources;
        this.types = types;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Schema getSchema() {
        return schema;
    }

    /**
     * Reads each source from the given record and stores its converted value in the field of the
     * same position.
     */
    public GenericRecord createRecord(IRecord rec) {
        GenericData.Record out = new GenericData.Record(schema);
        // put(i, ...) relies on field i of the schema being source i. The builder adds both in the
        // same order.
        for (int i = 0; i < sources.length; i++) {
            out.put(i, toAvro(sources[i].getValue(rec), types[i]));
        }
        return out;
    }

    private static Object toAvro(Object value, DataTypeEnum type) {
        if (value == null) {
            return null;
        }
        // A missing type counts as ANY and is written as text, matching the string schema chosen
        // for it.
        switch (type == null ? DataTypeEnum.ANY : type) {
            case BOOLEAN:
            case INTEGER:
                // These values go through unchanged, so the record must already hold a Boolean or
                // an Integer for the boolean or int branch.
                return value;
            case LONG:
                // bitLength excludes the sign. So 2^63-1 and -2^63 (63 bits each) fit, while 2^63
                // (64 bits) becomes null.
                final BigInteger bi = (BigInteger) value;
                // values that do not fit into a long are written as null
                return bi.bitLength() < 64 ? bi.longValue() : null;
            case FLOAT:
                // The BigDecimal becomes the nearest double, so digits beyond double precision are
                // lost. 12.5 is exact.
                return ((BigDecimal) value).doubleValue();
            case DAY:
                return DateUtil.getDaysSinceEpoch((Date) value);
            case DATETIME:
                return ((Date) value).getTime();
            case BINARY:
                // wrap shares the array rather than copying it. A change to the array before the
                // record is written changes the written bytes.
                return ByteBuffer.wrap((byte[]) value);
            case STRING:
                return value.toString();
            default:
                // Arrays are written in their element-by-element text form, other values as text.
                return value instanceof Object[] ? Arrays.toString((Object[]) value) : value.toString();
        }
    }

    /**
     * This must stay in step with toAvro: each case's value class has to fit the branch chosen
     * here.
     */
    private static Schema createFieldSchema(DataTypeEnum type) {
        final Schema valueSchema;
        switch (type == null ? DataTypeEnum.ANY : type) {
            case BOOLEAN:
                valueSchema = Schema.create(Schema.Type.BOOLEAN);
                break;
            case INTEGER:
                valueSchema = Schema.create(Schema.Type.INT);
                break;
            case LONG:
                valueSchema = Schema.create(Schema.Type.LONG);
                break;
            case FLOAT:
                valueSchema = Schema.create(Schema.Type.DOUBLE);
                break;
            case DAY:
                valueSchema = LogicalTypes.date().addToSchema(Schema.create(Schema.Type.INT));
                break;
            case DATETIME:
                valueSchema = LogicalTypes.timestampMillis().addToSchema(Schema.create(Schema.Type.LONG));
                break;
            case BINARY:
                valueSchema = Schema.create(Schema.Type.BYTES);
                break;
            default:
                valueSchema = Schema.create(Schema.Type.STRING);
        }
        // Null must stay the first branch. Every field defaults to null, and Avro accepts a union
        // default only if it matches the first branch.
        return Schema.createUnion(Arrays.asList(Schema.create(Schema.Type.NULL), valueSchema));
    }

    /**
     * Collects the record name and the columns in the order they are added; that order is the
     * field order of the schema.
     */
    public static class Builder {
        private String name = DEFAULT_NAME;
        private final List<String> names = new ArrayList<>();
        private final List<IComparableDataSource> sources = new ArrayList<>();

        private Builder() {
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Duplicate names are not checked here. They surface only when build() gives the fields to
         * the schema.
         */
        public Builder addColumn(String name, IComparableDataSource source) {
            names.add(name);
            sources.add(source);
            return this;
        }

        public AvroRecordFormat build() {
            List<Schema.Field> fields = new ArrayList<>();
            DataTypeEnum[] types = new DataTypeEnum[sources.size()];
            for (int i = 0; i < types.length; i++) {
                // Each type is read once, at build time. Later type changes of a source do not
                // alter the schema or the conversion.
                types[i] = sources.get(i).getType().toEnum();
                // Fields default to null, the first branch of their union.
                fields.add(new Schema.Field(names.get(i), createFieldSchema(types[i]), null, Schema.Field.NULL_VALUE));
            }
            // The record has no doc and no namespace, and it is not an error record.
            Schema schema = Schema.createRecord(name, null, null, false);
            schema.setFields(fields);
            return new AvroRecordFormat(schema, sources.toArray(new IComparableDataSource[0]), types);
        }
    }
}
