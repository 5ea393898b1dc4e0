/*
 * Defines one output column of an Avro reader stream, read from a path relative to the stream's
 * wrapper. At run time FieldColumnRuntime resolves that path through the wrapper tree, converts
 * the primitive Avro value found there to the column's declared data type and writes it into the
 * record through a write binding. The column's own data format parameters, when set, take
 * precedence over the ones passed in by the stream.
 */
package com.garnolor.dqc.tasks.hadoop.io.avro.reader;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.garnolor.dqc.tasks.hadoop.io.avro.ConversionException;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.avro.Schema;

@DisplayExpression("${name}:${type}")
public class FieldColumn extends ColumnDef implements IValidatedConfigElement {
    private String path;
    /**
     * When null, the stream-level parameters passed to process are used instead.
     */
    private DataFormatParameters dataFormatParameters;

    @Required
    @DisplayPriority(priority = 15)
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @DisplayPriority(priority = 20)
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
        this.dataFormatParameters = dataFormatParameters;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Only a non-blank path is validated.
        if (StringUtil.trimToNull(this.path) != null) {
            AvroPath p = new AvroPath(this.path);
            p.validate(ctx, path, true);
        }
    }

    /**
     * Built once per column when the stream runtime is created, holding the binding and the parsed
     * path so each record only needs a walk and a conversion.
     */
    public class FieldColumnRuntime {
        private final Binding binding;
        private final AvroPath path;

        public FieldColumnRuntime(AvroPath parent, IRecordFormat format) {
            // The binding is looked up by this column's name in the stream's record format.
            binding = format.createBinding(getName(), AccessMode.WRITE);
            path = new AvroPath(FieldColumn.this.path);
        }

        public void process(DataFormatParameters dfp, IRecord record, IWrapper wrapper) throws ConversionException {
            IWrapper w = extract(wrapper, path);
            // A path that leads nowhere sets the column to null rather than failing.
            if (w == null) {
                binding.set(record, null);
            } else {
                binding.set(record, convert(dataFormatParameters == null ? dfp : dataFormatParameters, w));
            }
        }

        /**
         * Resolves the path one token at a time. A current token stays put, and a parent token
         * moves up but yields null at the root. A literal token moves to the first child it
         * matches. For example, tokens parent, literal a, literal b go to the parent, then to its
         * first child matching a, then to that child's first child matching b.
         */
        private IWrapper extract(IWrapper wrapper, AvroPath path) {
            if (path.length() == 0) {
                return wrapper;
            }
            AvroPath.AvroPathToken token = path.get(0);
            switch (token.getTokenType()) {
                case CURRENT:
                    return extract(wrapper, path.cutFirst());
                case PARENT:
                    if (wrapper.parent() == null) {
                        return null;
                    }
                    return extract(wrapper.parent(), path.cutFirst());
                case LITERAL:
                    for (IWrapper child : wrapper.children()) {
                        if (token.matches(child)) {
                            return extract(child, path.cutFirst());
                        }
                    }
                    return null;
            }
            // Reached only for a token type not handled above.
            throw new RuntimeException();
        }

        /**
         * Non-primitive wrappers (records, arrays and maps) yield null. Each source and target
         * pair is converted explicitly, and any pair not listed falls through to the
         * ConversionException below, such as an Avro BOOLEAN going into an INTEGER column.
         */
        private Object convert(DataFormatParameters dfp, IWrapper wrapper) throws ConversionException {
            if (!wrapper.isPrimitive()) return null;
            Schema.Type sourceType = wrapper.type();
            DataTypeEnum targetType = DataTypeEnum.from(FieldColumn.this.getType());
            Object object = wrapper.object();
            switch (sourceType) {
                case NULL:
                    return null;
                case BOOLEAN:
                    switch (targetType) {
                        case BOOLEAN:
                            return object;
                        case STRING:
                            // A non-string value going into a string column is formatted from its
                            // toString text by the parse strategy for the target type.
                            return DataFormatParametersUtils.getParseStrategy(targetType, dfp, false).format(object.toString());
                    }
                    break;
                case INT:
                    switch (targetType) {
                        case STRING:
                            return DataFormatParametersUtils.getParseStrategy(targetType, dfp, false).format(object.toString());
                        case INTEGER:
                            return object;
                    }
                    break;
                case LONG:
                    switch (targetType) {
                        case STRING:
                            return DataFormatParametersUtils.getParseStrategy(targetType, dfp, false).format(object.toString());
                        case LONG:
                            // The LONG target is produced as a BigInteger, the same type that
                            // toLong returns.
                            return BigInteger.valueOf((Long) object);
                    }
                    break;
                case FLOAT:
                    switch (targetType) {
                        case STRING:
                            return DataFormatParametersUtils.getParseStrategy(targetType, dfp, false).format(object.toString());
                        case FLOAT:
                            // The float is widened to double before becoming a BigDecimal, so the
                            // result holds its exact binary value; for example 0.1f gives
                            // 0.100000001490116119384765625.
                            return new BigDecimal((Float) object);
                    }
                    break;
                case DOUBLE:
                    switch (targetType) {
                        case STRING:
                            return DataFormatParametersUtils.getParseStrategy(targetType, dfp, false).format(object.toString());
                        case LONG:
                            return toLong((Double) object);
                        case FLOAT:
                            return new BigDecimal((Double) object);
                    }
                    break;
                case BYTES:
                    // Bytes values are not converted, and the column gets null.
                    return null;
                case STRING:
                    // Avro strings, including enums wrapped as strings, are parsed by the parse
                    // strategy of whatever the target type is.
                    return DataFormatParametersUtils.getParseStrategy(targetType, dfp, false).parse(object.toString());
            }
            throw new ConversionException(sourceType, targetType);
        }
    }

    /**
     * Rounds half up, away from zero, to a whole number and returns its unscaled digits, so 2.5
     * becomes 3, -2.5 becomes -3 and 2.4 becomes 2.
     */
    private static BigInteger toLong(Double val) {
        return BigDecimal.valueOf(val).setScale(0, BigDecimal.ROUND_HALF_UP).unscaledValue();
    }

    public FieldColumnRuntime createRuntime(AvroPath parent, IRecordFormat format) {
        return new FieldColumnRuntime(parent, format);
    }
}
