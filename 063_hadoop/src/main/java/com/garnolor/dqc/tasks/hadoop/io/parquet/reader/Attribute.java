/*
 * Describes one output attribute of a Parquet reader configuration, made of a name, a dotted path
 * into the record and a target data type, and turns it at run time into an AttributeRuntime that
 * copies one value from a Parquet group into an output record. The runtime first resolves its full
 * path against the parent path. Each later process call walks that path through nested groups with
 * extract, reads the leaf field at the given repetition index and dispatches on the pair of
 * physical Parquet type and configured target type. Pairs with no matching case set nothing on the
 * binding.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.PrimitiveTypeName;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

@DisplayExpression("${name}:${type}")
public class Attribute implements IValidatedConfigElement {

    /**
     * Shared empty array for configurations that define no attributes, so no new empty array is
     * allocated each time.
     */
    public static final Attribute[] NO_ATTRIBUTES = new Attribute[0];
    private String name;
    private String path;
    private DataType type;

    public AttributeRuntime createRuntime(ParquetPath parent, IRecordFormat format, IProcessContext pc) {
        return new AttributeRuntime(parent, format, pc);
    }

    /**
     * Only a non-blank path is checked for syntax, so a null or blank path produces no message
     * from this method.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (this.path != null && this.path.trim().length() > 0) {
            ParquetPath.validate(this.path, ctx, path.addProperty("path"));
        }
    }

    @Required
    @DisplayPriority(priority = 10)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @DisplayPriority(priority = 30)
    @ColumnWidth(22)
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @DisplayPriority(priority = 20)
    @Required
    @ColumnWidth(14)
    public DataType getType() {
        return type;
    }

    public void setType(DataType type) {
        this.type = type;
    }

    /**
     * Non-static inner class that reads the enclosing Attribute's fields. The path and binding are
     * fixed in the constructor, but getType is read on every process call, so a later setType
     * changes the conversion while a later setPath or setName does not.
     */
    public class AttributeRuntime {
        private final Binding binding;
        private final ParquetPath fullPath;
        private final IProcessContext pc;

        /**
         * Here the bare name path refers to the enclosing attribute's path field, not a parameter.
         * The binding is created once in WRITE mode under the attribute name, so every later
         * process call sets the same output field.
         */
        public AttributeRuntime(ParquetPath parent, IRecordFormat format, IProcessContext pc) {
            // an attribute path of '.' is resolved relative to the last element of the parent path, otherwise the attribute's path is used as is
            if (new ParquetPath(path).isCurrent()) fullPath = new ParquetPath(parent.getLast()).append(new ParquetPath(Attribute.this.path));
                                              else fullPath = new ParquetPath(Attribute.this.path);
            this.pc = pc;
            binding = format.createBinding(Attribute.this.getName(), AccessMode.WRITE);
        }

        /**
         * Recursively consumes path tokens from the front and returns the group that holds the
         * leaf field, or null when a literal token does not match. A primitive literal does not
         * descend, so the last token leaves the walk on its parent group. For a path a.b, with a a
         * group and b primitive, the result is the first occurrence of group a, from which process
         * then reads field b. Only occurrence 0 of a repeated group is followed, and any token
         * type other than CURRENT or LITERAL throws.
         */
        public IGroupValueSource extract(IGroupValueSource in, ParquetPath path) {
            if (path.length() == 0) {
                return in;
            } else {
                ParquetPath.ParquetPathToken t = path.get(0);
                switch (t.getTokenType()) {
                    case CURRENT: return extract(in, path.cutFirst());
                    case LITERAL: {
                        if (t.matches(in)) {
                           if(in.getType().isPrimitive(t.getName())) {
                               return extract(in, path.cutFirst());
                           }else {
                               return extract(in.getGroup(t.getName(), 0), path.cutFirst());
                           }
                        } else {
                            return null;
                        }
                    }
                    default: throw new RuntimeException();
                }
            }
        }


        /**
         * The index selects which repetition of the leaf field is read. An unresolved path, or a
         * leaf field with zero repetitions, returns without touching the record.
         */
        public void process(IGroupValueSource in, IRecord out, final int index) {

            IGroupValueSource reader = extract(in, fullPath);

            if(reader == null || reader.getFieldRepetitionCount(fullPath.getLastFieldname().getName()) == 0) {
                return;
            }

            final DataTypeEnum targetType = getType().toEnum();
            // The switch goes by the physical Parquet type of the leaf, not by any logical
            // annotation; the target type then picks the conversion inside each helper.
            final com.garnolor.dqc.tasks.hadoop.io.parquet.version.PrimitiveTypeName  typeName = reader.getType().asPrimitiveTypeName(fullPath.getLastFieldname().getName());

            switch (typeName) {


                case INT32: {
                    processInt32(out, targetType, reader, index);
                    break;
                }

                case INT64:{
                    processInt64(out, targetType, reader, index);
                    break;
                }

                case INT96:{
                    processInt96(out, targetType, reader, index);
                    break;
                }

                case FLOAT:{
                    processFloat(out, targetType, reader, index);
                    break;
                }

                case DOUBLE:{
                    processDouble(out, targetType, reader, index);
                    break;
                }

                // Both byte-array kinds share one converter, which handles strings and decimals
                // alike.
                case BINARY:
                case FIXED_LEN_BYTE_ARRAY: {
                    processBinary(out, targetType, reader, index);
                }
                break;

                case BOOLEAN: {
                    processBoolean(out, targetType, reader, index);
                    break;
                }
                // Any other physical type aborts processing of the record with an
                // UnsupportedOperationException.
                default: throw new UnsupportedOperationException("Parquet data type " + typeName + " is not supported format anymore");
            }
        }

        // INT96 values hold timestamps
        private void processInt96(IRecord out, DataTypeEnum targetType, IGroupValueSource reader, int index) {
            // Only a DATETIME target is handled: the twelve INT96 bytes are turned into a Date by
            // ParquetUtil, and any other target leaves the field unset.
            switch (targetType) {
                case DATETIME: {
                    byte[] bytes = reader.getInt96(fullPath.getLastFieldname().getName(), index);
                    binding.set(out, ParquetUtil.convertBytesToDate(bytes) );
                    break;
                }
            }
        }

        private void processInt64(IRecord out, DataTypeEnum targetType, IGroupValueSource reader, int index) {
            switch (targetType) {
                // The long is taken as milliseconds since the epoch, so 86400000 gives a Date
                // exactly one day past the epoch.
                case DATETIME:{
                    Long milisSinceEpoch = reader.getLong(fullPath.getLastFieldname().getName(), index);
                    Date dateEntity = new Date(milisSinceEpoch);
                    binding.set(out, dateEntity);
                    break;
                }
                case STRING: {
                    binding.set(out, String.valueOf(reader.getLong(fullPath.getLastFieldname().getName(), index)));
                    break;
                }
                // LONG targets are stored as BigInteger rather than as a boxed Long.
                case LONG: {
                    binding.set(out, BigInteger.valueOf(reader.getLong(fullPath.getLastFieldname().getName(), index)));
                break;
                }
                // The long is the unscaled decimal value, and the column's decimal metadata must
                // supply the scale: 12345 with scale 2 becomes 123.45.
                case FLOAT:{
                    com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata decimalMetadata = reader.getType().getDecimalMetadata(fullPath.getLastFieldname().getName());
                    BigDecimal bigDecimal = BigDecimal.valueOf(reader.getLong(fullPath.getLastFieldname().getName(), index), decimalMetadata.getScale());
                    binding.set(out, bigDecimal);
                    break;
                }
            }
        }

        private void processBoolean(IRecord out, DataTypeEnum targetType, IGroupValueSource reader, int index) {
            switch (targetType) {
                case STRING:{
                    binding.set(out, String.valueOf(reader.getBoolean(fullPath.getLastFieldname().getName(), index)));
                    break;
                }
                case  BOOLEAN: {
                    binding.set(out, reader.getBoolean(fullPath.getLastFieldname().getName(), index));
                    break;
                }
            }
        }

        private void processDouble(IRecord out, DataTypeEnum targetType, IGroupValueSource reader, int index) {
            switch (targetType) {
                case STRING: {
                    binding.set(out, String.valueOf(reader.getDouble(fullPath.getLastFieldname().getName(), index)));
                    break;
                }
                // Going through Double.toString keeps the shortest decimal form, so 0.1 stays 0.1
                // instead of the exact binary expansion 0.1000000000000000055... BigDecimal cannot
                // hold NaN or infinities, so those values are skipped and the field is left unset.
                case FLOAT: {
                    double doubleValue = reader.getDouble(fullPath.getLastFieldname().getName(), index);
                    if(Double.isFinite(doubleValue)) {
                        binding.set(out, (new BigDecimal(Double.toString(doubleValue))));
                    }
                    break;
                }

            }
        }

        private void processInt32(IRecord out, DataTypeEnum targetType, IGroupValueSource reader, int index) {
            switch (targetType) {

                case STRING:{
                    binding.set(out, String.valueOf(reader.getInteger(fullPath.getLastFieldname().getName(), index)));
                    break;
                }
                case FLOAT:{
                    // INT_32 can be also used to store decimals with fixed scale
                    com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata decimalMetadata = reader.getType().getDecimalMetadata(fullPath.getLastFieldname().getName());
                    // The int is widened to long and scaled by the column's decimal metadata: 1999
                    // with scale 2 gives 19.99.
                    BigDecimal bigDecimal = BigDecimal.valueOf((long) reader.getInteger(fullPath.getLastFieldname().getName(), index), decimalMetadata.getScale());
                    binding.set(out, bigDecimal);
                    break;
                }
                // The value counts days since the epoch, so 0 maps to the epoch day itself;
                // DateUtil builds the Date from it.
                case DAY: {
                    Integer daysSinceEpoch = reader.getInteger(fullPath.getLastFieldname().getName(), index);
                    Date dateEntity = DateUtil.getDateFromDaysSinceEpoch(daysSinceEpoch);
                    binding.set(out, dateEntity);
                    break;
                }
                case INTEGER: {
                    binding.set(out, reader.getInteger(fullPath.getLastFieldname().getName(), index));
                }
            }
        }

        private void processFloat(IRecord out, DataTypeEnum targetType, IGroupValueSource reader, int index) {
            switch (targetType) {

                case STRING:{
                    binding.set(out, String.valueOf(reader.getFloat(fullPath.getLastFieldname().getName(), index)));
                    break;
                }
                // Float.toString is used for the same reason as in processDouble, so 0.1f becomes
                // 0.1. Non-finite values are skipped.
                case FLOAT: {
                    float floatValue = reader.getFloat(fullPath.getLastFieldname().getName(), index);
                    if(Float.isFinite(floatValue)) {
                        binding.set(out, (new BigDecimal(Float.toString(floatValue))));
                    }
                    break;
                }
            }
        }

        private void processBinary(IRecord out, DataTypeEnum targetType, IGroupValueSource reader, int index) {
            switch (targetType) {

                case STRING:{
                    // The STRING target takes the decoded string from the reader; no target other
                    // than STRING or FLOAT is written for byte arrays.
                    binding.set(out, reader.getString(fullPath.getLastFieldname().getName(), index));
                    break;

                }
                // The bytes hold the unscaled value; precision and scale from the column's decimal
                // metadata are passed to ParquetUtil to build the BigDecimal.
                case FLOAT: {
                    // BINARY can be used for variable precision decimal
                    com.garnolor.dqc.tasks.hadoop.io.parquet.version.IDecimalMetadata  decimalMetadata = reader.getType().getDecimalMetadata(fullPath.getLastFieldname().getName());
                    com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary binaryValue = reader.getBinary(fullPath.getLastFieldname().getName(), index);
                    BigDecimal bigDecimal = ParquetUtil.convertBytesToBigDecimal(binaryValue, decimalMetadata.getPrecision(), decimalMetadata.getScale());
                    binding.set(out, bigDecimal);
                    break;
                }
            }
        }

        /**
         * Returns the path resolved in the constructor, which starts with the parent's last
         * element when the attribute path was '.'.
         */
        public ParquetPath getPath() {
            return fullPath;
        }
    }
}
