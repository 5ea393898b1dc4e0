/*
 * Converts between JSON text and plain Java data. Every parse overload ends at a Gson JsonReader,
 * whose tokens are replayed in order into a JsonBuilder; the builder's root is returned, cast to
 * whatever type the caller expects. Writing walks the data recursively into an IJsonWriter: maps
 * become objects, lists become arrays, and dates become US-format strings. Stream overloads
 * default to UTF-8.
 */
package com.garnolor.dqc.io.json;

import com.garnolor.dqc.commons.util.DateUtil;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Javascript object bridge
 */
public class JsonBridge {
	
	public static <T> T parse(InputStream in) throws IOException {
		return parse(in, false);
	}
	
	public static <T> T parse(InputStream in, String charset) throws IOException {
		return parse(in, false, charset);
	}
	
	public static <T> T parse(String in) throws IOException {
		return parse(in, false);
	}

	public static <T> T parse(Reader in) throws IOException {
		return parse(in, false);
	}

	public static <T> T parse(InputStream in, boolean lenient) throws IOException {
		return parse(in, lenient, "UTF-8");
	}
	
	public static <T> T parse(InputStream in, boolean lenient, String charset) throws IOException {
		return parse(new BufferedReader(new InputStreamReader(in, charset)), lenient);
	}

	public static <T> T parse(String in, boolean lenient) throws IOException {
		return parse(new StringReader(in), lenient);
	}
	
	public static <T> T parse(Reader reader, boolean lenient) throws IOException {
		JsonReader r = new JsonReader(reader);
		// The Gson reader is always lenient whatever the flag says; the caller's lenient flag goes
		// to the JsonBuilder instead.
		r.setLenient(true);
		return parse(r, lenient);
	}

	@SuppressWarnings("unchecked")
	private static <T> T parse(JsonReader r, boolean lenient) throws IOException {
		try {
			JsonBuilder b = new JsonBuilder();
			b.setLenient(lenient);
			// Reads tokens until END_DOCUMENT, where the builder is closed before its root is
			// taken.
			token_loop:
			for (;;) {
				JsonToken token = r.peek();
				switch (token) {
				case BEGIN_OBJECT:
					r.beginObject();
					b.startObject();
					break;
				case END_OBJECT:
					r.endObject();
					b.endObject();
					break;
				case BEGIN_ARRAY:
					r.beginArray();
					b.startArray();
					break;
				case END_ARRAY:
					r.endArray();
					b.endArray();
					break;
				case NAME:
					String name = r.nextName();
					b.field(name);
					break;
				case NULL:
					r.nextNull();
					b.nullValue();
					break;
				case BOOLEAN:
					boolean bool = r.nextBoolean();
					b.value(bool);
					break;
				case NUMBER:
					// Numbers are read as text so that parseNumber can choose the narrowest type.
					String n = r.nextString();
					b.value(parseNumber(n));
					break;
				case STRING:
					String s = r.nextString();
					b.value(s);
					break;
				case END_DOCUMENT:
					b.close();
					break token_loop;
				}
			}
			return (T) b.getRoot();
		} finally {
			// Closing the Gson reader also closes the underlying Reader, and it happens even when
			// parsing fails.
			r.close();
		}
	}
	
	/**
	 * Tries Integer, then Long, then Double, then BigDecimal: "42" gives an Integer, "3000000000"
	 * gives a Long and "1.5" gives a Double. Double.valueOf accepts most decimal text, so a long
	 * fraction such as 0.1234567890123456789 becomes a Double and loses digits.
	 */
	private static Number parseNumber(String s){
		Number n;
		try {
			n = Integer.valueOf(s);
		} catch (NumberFormatException e1) {
			try {
				n = Long.valueOf(s);
			} catch (NumberFormatException e2) {
				try {
					n = Double.valueOf(s);
				}catch (NumberFormatException e3){
					n = new BigDecimal(s);
				}
			}
		}
		return n;
	}
	
	public static String toString(Object data, boolean prettyPrint){
		try{
			StringWriter w = new StringWriter();
			write(data, w, prettyPrint);
			return w.toString();
		}catch(IOException e){
			// StringWriter itself does not throw, so an IOException here comes from the writer and
			// is rethrown unchecked.
			throw new RuntimeException("Cannot convert JSON object to String", e);
		}
	}

	public static void write(Object data, OutputStream out, boolean prettyPrint) throws IOException {
		write(data, out, "UTF-8", prettyPrint);
	}
	
	public static void write(Object data, OutputStream out, String charset, boolean prettyPrint) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, charset));
		write(data, writer, prettyPrint);
	}

	public static void write(Object data, Writer out, boolean prettyPrint) throws IOException {
		// JsonWriter is this package's own class, because no Gson JsonWriter is imported. It is
		// flushed before closing and closed in finally even when writing fails.
		JsonWriter w = new JsonWriter(out);
		try{
			w.prettyPrint(prettyPrint);
			write(data, w);
			w.flush();
		}finally{
			w.close();
		}
	}

	@SuppressWarnings("unchecked")
	public static void write(Object data, IJsonWriter w) throws IOException {
		// Map entries are written as fields in the map's iteration order, and their keys are
		// assumed to be strings.
		if (data == null){
			w.nullValue();
		}else if (data instanceof Map){
			w.startObject();
			Map<String, Object> map = (Map<String,Object>)data;
			for(Map.Entry<String, ?> entry : map.entrySet()){
				w.field(entry.getKey());
				write(entry.getValue(), w);
			}
			w.endObject();
		}else if (data instanceof List){
			w.startArray();
			List<Object> list = (List<Object>)data;
			for(Object item : list){
				write(item, w);
			}
			w.endArray();
		}else if (data instanceof Boolean){
			w.value((Boolean)data);
		}else if (data instanceof Number){
			w.value((Number)data);
		}else if (data instanceof Date){
			w.value(DateUtil.formatUsDate((Date)data));
		}else {
			// treat's rest as strings
			w.value(data.toString());
		}
	}
}
