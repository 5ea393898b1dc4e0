/*
 * Writes and reads a record by serializing its column values one after another in the format's
 * column order, with no separators or header. The constructor resolves, for each column, an
 * accessor from the format and a serializer for the column's Java class. Serialize and deserialize
 * then walk both arrays in step, so the data must be read back with a format that has the same
 * columns in the same order.
 */
package com.garnolor.dqc.expressions.model.data.serializer;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.expressions.access.IObjectAttributeAccessor;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Generic serializer for {@link IObject} instances. Only supports very simple types with registered {@link ISerializer}.
 * 
 * @see SerializerFactory
 */
public class GenericIObjectSerializer implements ISerializer<IObject> {

	private IObjectFormat format;
	private IObjectAttributeAccessor[] accessors;
	private ISerializer<Object>[] serializers;

	public GenericIObjectSerializer(IObjectFormat format) {
		this.format = format;
		ObjectAttributeInfo[] columns = format.getColumns();
		accessors = new IObjectAttributeAccessor[columns.length];
		serializers = new ISerializer[columns.length];
		for (int i = 0; i < columns.length; i++) {
			accessors[i] = format.createBinding(columns[i].getName());
			// The serializer is chosen by the Java class of the column's runtime type.
			serializers[i] = SerializerFactory.getSerializer(columns[i].getType().getTypeClass());
		}
	}

	@Override
	public void serialize(IObject object, OutputStream output) throws IOException {
        for (int i = 0; i < serializers.length; i++) {
            // Values go out in column order, and deserialize reads them back in that same order.
            serializers[i].serialize(accessors[i].get(object), output);
        }
	}

	@Override
	public IObject deserialize(InputStream input) throws IOException {
		// Starts from a fresh record of this format. Each value is stored through its accessor, so
		// the accessor's format and type checks also apply to deserialized values.
		IObject object = format.createNewObject();
        for (int i = 0; i < serializers.length; i++) {
            accessors[i].set(object, serializers[i].deserialize(input));
        }
		return object;
	}

}
