/*
 * Encodes an Object[] as its elements one after another, each by the serializer at the same index,
 * with no count or separator. Reading always produces serializers.length elements, so reader and
 * writer must use the same serializer list in the same order.
 */
package com.garnolor.dqc.commons.serialize;

import com.garnolor.dqc.commons.util.ArrayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VectorSerializer implements ISerializer<Object[]> {
	private final ISerializer<Object>[] serializers;
	
	public VectorSerializer(ISerializer<Object>[] serializers) {
		this.serializers = ArrayUtil.cloneArray(serializers);		// shallow
	}
	
	@Override
	public Object[] deserialize(InputStream input) throws IOException {
		Object[] out = new Object[serializers.length];
		for (int i = 0; i < out.length; i++)
			out[i] = serializers[i].deserialize(input);
		return out;
	}

	@Override
	public void serialize(Object[] arr, OutputStream output) throws IOException {
		for (int i = 0; i < arr.length; i++)
			serializers[i].serialize(arr[i], output);
	}

}
