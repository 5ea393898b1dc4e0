/*
 * Pairs a byte-array key with an int value for object stores; the serializer writes the key as a
 * binary block followed by the value widened to a long, and reads both back in that order,
 * narrowing the value to int.
 */
package com.garnolor.dqc.io.hash;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class KeyValueEntry {

	@SuppressWarnings("deprecation")
	static final ISerializer SERIALIZER = new Serializer();

	final byte[] key;
	final int val;

	KeyValueEntry(byte[] key, int val) {
		this.key = key;
		this.val = val;
	}

	@SuppressWarnings("deprecation")
	private static class Serializer implements ISerializer {

		@Override
		public void serialize(Object object, OutputStream output) throws IOException {
			KeyValueEntry e = (KeyValueEntry)object;
			Serialize.serializeBin(e.key, output);
			Serialize.serializeLong(e.val, output);
		}

		@Override
		public Object deserialize(InputStream input) throws IOException {
			byte[] key = Serialize.deserializeBin(input);
			int val = (int)Serialize.deserializeLong(input);
			return new KeyValueEntry(key, val);
		}

	}

}
