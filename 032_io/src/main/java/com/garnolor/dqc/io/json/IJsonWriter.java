/*
 * Streaming JSON writer whose every call emits one token and returns the writer, so calls can be
 * chained. An object is written as startObject, then a field followed by a value for each member,
 * then endObject; an array is written as startArray, its values, then endArray. JsonBridge.write
 * drives it recursively.
 */
package com.garnolor.dqc.io.json;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IJsonWriter extends Closeable, Flushable{
	IJsonWriter startObject() throws IOException;
	
	IJsonWriter endObject() throws IOException;
	
	IJsonWriter startArray() throws IOException;
	
	IJsonWriter endArray() throws IOException;
	
	IJsonWriter field(String name) throws IOException;
	
	IJsonWriter nullValue() throws IOException;
	
	IJsonWriter value(boolean value) throws IOException;
	
	IJsonWriter value(double value) throws IOException;

	IJsonWriter value(long value) throws IOException;
	
	IJsonWriter value(Number value) throws IOException;
	
	IJsonWriter value(String value) throws IOException;
	
	IJsonWriter value(Map<String, ? extends Object> value) throws IOException;
	
	IJsonWriter value(List<? extends Object> value) throws IOException;
	
	IJsonWriter value(ToJson value) throws IOException;

	IJsonWriter setValue(Object value) throws IOException;

}
