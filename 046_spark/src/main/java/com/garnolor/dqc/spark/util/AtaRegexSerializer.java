package com.garnolor.dqc.spark.util;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.twitter.chill.java.RegexSerializer;

import java.util.regex.Pattern;

/**
 * Kryo serializer for {@link Pattern} which stores the pattern text and its flags
 * and compiles the pattern again on reading.
 */
public class AtaRegexSerializer extends RegexSerializer {
	public static final AtaRegexSerializer INSTANCE = new AtaRegexSerializer();

	public AtaRegexSerializer() {
	}

	@Override
	public void write(Kryo kryo, Output output, Pattern object) {
		// The text and flags are written in this order and read back in the same order; swapping
		// either side breaks every stored pattern.
		output.writeString(object.pattern());
		output.writeInt(object.flags());
	}

	@Override
	public Pattern read(Kryo kryo, Input input, Class<Pattern> type) {
		final String pattern = input.readString();
		final int flags = input.readInt();
		// Recompiling restores an equivalent Pattern from its text and flags only, so no compiled
		// state is carried over.
		return Pattern.compile(pattern, flags);
	}

}
