/*
 * Converts Avro generic data into an IWrapper tree, choosing the node kind by schema type. wrap
 * recurses through arrays, maps and records and gives every child its parent, so paths can move up
 * as well as down. Primitives become leaf PrimitiveWrappers. Containers become ComplexWrappers,
 * whose child lists wrap fills after construction.
 */
package com.garnolor.dqc.tasks.hadoop.io.avro.reader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericArray;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;

public class WrapperFactory {
    private WrapperFactory() {
    }

    public static final String SYMBOL = "symbol";
    public static final String KEY = "key";
    public static final String VALUE = "value";

    private static final GenericData GDATA = GenericData.get();

    /**
     * name labels the node for path matching; array elements get no name.
     */
    public static IWrapper wrap(IWrapper parent, Object o, Schema schema, String name) {
        Schema.Type type = schema.getType();
        switch (type) {
            case ARRAY:
                GenericArray<? extends Object> array = (GenericArray) o;
                // Each array element is wrapped with the element type taken from the
                // GenericArray's own schema rather than from the schema argument.
                IWrapper result = new ComplexWrapper(parent, o,  type, name);
                for (Object element : array) {
                    IWrapper s = wrap(result, element, array.getSchema().getElementType(), null);
                    result.children().add(s);
                }
                return result;
            case ENUM:
                // Enums become string leaves holding the symbol object, so they convert the same
                // way strings do.
                return new PrimitiveWrapper(parent, o, Schema.Type.STRING, name);
            case FIXED:
                // Fixed values are replaced by a null leaf, and their content is dropped.
                return new PrimitiveWrapper(parent, null, Schema.Type.NULL, name);
            case MAP:
                Map<CharSequence, Object> map = (Map<CharSequence, Object>) o;
                Schema valueSchema = schema.getValueType();
                result = new ComplexWrapper(parent, o, type, name);
                // Each entry adds two siblings in order, a leaf named key and a value node named
                // value, so a map with n entries gets 2n children.
                for (Map.Entry<CharSequence, Object> entry : map.entrySet()) {
                    result.children().add(new PrimitiveWrapper(result, entry.getKey(), Schema.Type.STRING, KEY));
                    result.children().add(wrap(result, entry.getValue(), valueSchema, VALUE));
                }
                return result;
            case RECORD:
                GenericRecord record = (GenericRecord) o;
                List<Schema.Field> fields = record.getSchema().getFields();
                // Record nodes carry two names, the field name and the schema's full name.
                result = new ComplexWrapper(parent, o, type, name, record.getSchema().getFullName());
                for (int i = 0; i < fields.size(); i++) {
                    Schema.Field f = fields.get(i);
                    // Fields are read by position, in the schema's field order.
                    IWrapper s = wrap(result, record.get(i), f.schema(), f.name());
                    result.children().add(s);
                }
                return result;
            case UNION:
                List<Schema> types = schema.getTypes();
                // A union adds no node of its own. The branch that resolveUnion picks for the
                // actual value is wrapped under the same parent and name.
                int index = GDATA.resolveUnion(schema, o);
                return wrap(parent, o, types.get(index), name);
            case NULL:
                return new PrimitiveWrapper(parent, null, type, name);
            case BOOLEAN:
            case BYTES:
            case DOUBLE:
            case INT:
            case LONG:
            case FLOAT:
            case STRING:
                return new PrimitiveWrapper(parent, o, type, name);
        }
        // Reached only for a schema type not handled above.
        throw new RuntimeException();
    }

    public static class PrimitiveWrapper implements IWrapper {
        private final IWrapper parent;
        private final Object o;
        private final Schema.Type type;
        private final Set<String> names = new HashSet<>();

        /**
         * Null names are dropped, so an array element ends up with an empty names set.
         */
        public PrimitiveWrapper(IWrapper parent, Object o, Schema.Type type, String... names) {
            this.parent = parent;
            this.o = o;
            this.type = type;
            if (names != null) {
                for (String s : names) {
                    if (s != null) this.names.add(s);
                }
            }
        }

        public IWrapper parent() {
            return parent;
        }

        public Object object() {
            return o;
        }

        public boolean isPrimitive() {
            return true;
        }

        public Set<String> names() {
            return names;
        }

        @Override
        public Schema.Type type() {
            return type;
        }

        public List<IWrapper> children() {
            // Leaves return an immutable empty list; only ComplexWrapper's list accepts the
            // children that wrap adds.
            return Collections.emptyList();
        }
    }

    public static class ComplexWrapper extends PrimitiveWrapper {
        /**
         * Mutable, and filled by WrapperFactory.wrap after construction.
         */
        private final List<IWrapper> children = new ArrayList<>();

        public ComplexWrapper(IWrapper parent, Object o, Schema.Type type, String... names) {
            super(parent, o, type, names);
        }

        public boolean isPrimitive() {
            return false;
        }

        public List<IWrapper> children() {
            return children;
        }
    }
}
