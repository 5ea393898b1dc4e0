/*
 * Converts a metadata item to and from a byte stream as its key string, its name string, one type
 * byte and, for non-null values, the value's bytes. The type byte holds the type id in its low
 * seven bits, and its 0x80 bit marks a null value with no value bytes after it. Per-type value
 * codecs are anonymous serializers stored in an array indexed by type id, next to the matching
 * MetadataType, so both directions dispatch by one array lookup. Nested metadata is written by
 * delegating to Metadata's own save and load, which lets items nest.
 */
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;

/**
 * ISerializer implementation for MetadataItem.
 */
@SuppressWarnings("unchecked")
public class MetadataItemSerializer implements ISerializer<MetadataItem> {
  /**
   * Shared instance; it needs no state of its own because the lookup arrays are static.
   */
  static final ISerializer<MetadataItem> INSTANCE = new MetadataItemSerializer();

  /**
   * Used for both SSTRING and LSTRING, so the two string kinds differ on the wire only by their
   * type byte.
   */
  private static final ISerializer<Object> STRING_SER = new ISerializer<Object>() {
    public void serialize(Object object, OutputStream output) throws IOException {
      Serialize.serializeString((String) object, output);
    }

    public Object deserialize(InputStream input) throws IOException {
      return Serialize.deserializeString(input);
    }
  };

  /**
   * Writes any Number as a long and narrows on read when the value fits, so 5 comes back as
   * Integer 5 while 3000000000 comes back as a Long.
   */
  private static final ISerializer<Object> INTEGER_SER = new ISerializer<Object>() {
    public void serialize(Object object, OutputStream output) throws IOException {
      Serialize.serializeLong(((Number) object).longValue(), output);
    }

    public Object deserialize(InputStream input) throws IOException {
      long val = Serialize.deserializeLong(input);
      return (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE)
              ? (Object) Integer.valueOf((int) val) : Long.valueOf(val);
    }
  };

  /**
   * Stored through a BigDecimal built from the double's exact binary value, then read back with
   * doubleValue().
   */
  private static final ISerializer<Object> DOUBLE_SER = new ISerializer<Object>() {
    public void serialize(Object object, OutputStream output) throws IOException {
      Serialize.serializeBigDecimal(new BigDecimal(((Double) object).doubleValue()), output);
    }

    public Object deserialize(InputStream input) throws IOException {
      return new Double(Serialize.deserializeBigDecimal(input).doubleValue());
    }
  };

  /**
   * One byte, 1 or 0; on read any non-zero byte counts as true and end of stream raises
   * EOFException.
   */
  private static final ISerializer<Object> BOOLEAN_SER = new ISerializer<Object>() {
    public void serialize(Object object, OutputStream output) throws IOException {
      output.write(((Boolean) object).booleanValue() ? 1 : 0);
    }

    public Object deserialize(InputStream input) throws IOException {
      int b = input.read();
      if (b < 0) throw new EOFException();
      return b != 0 ? Boolean.TRUE : Boolean.FALSE;
    }
  };

  /**
   * Stored as epoch milliseconds from getTime().
   */
  private static final ISerializer<Object> DATE_SER = new ISerializer<Object>() {
    public void serialize(Object object, OutputStream output) throws IOException {
      Serialize.serializeLong(((Date) object).getTime(), output);
    }

    public Object deserialize(InputStream input) throws IOException {
      return new Date(Serialize.deserializeLong(input));
    }
  };

  /**
   * Delegates to the nested Metadata so a whole metadata tree is written inline in the item's
   * bytes.
   */
  private static final ISerializer<Object> COMPLEX_SER = new ISerializer<Object>() {
    public void serialize(Object object, OutputStream output) throws IOException {
      ((Metadata) object).saveTo(output);
    }

    public Object deserialize(InputStream input) throws IOException {
      Metadata out = new Metadata();
      out.loadFrom(input);
      return out;
    }
  };

  /**
   * Indexed directly by type id; ids run 1 to 7, so slot 0 stays null and the size is TOP_TYPE_ID
   * (8).
   */
  private static final ISerializer<Object>[] serArr = new ISerializer[MetadataType.TOP_TYPE_ID];
  private static final MetadataType[] mtArr = new MetadataType[MetadataType.TOP_TYPE_ID];

  static {
    register(MetadataType.SSTRING, STRING_SER);
    register(MetadataType.LSTRING, STRING_SER);
    register(MetadataType.INTEGER, INTEGER_SER);
    register(MetadataType.DOUBLE, DOUBLE_SER);
    register(MetadataType.BOOLEAN, BOOLEAN_SER);
    register(MetadataType.DATETIME, DATE_SER);
    register(MetadataType.COMPLEX, COMPLEX_SER);
  }

  private static void register(MetadataType mt, ISerializer<Object> ser) {
    serArr[mt.getTypeId()] = ser;
    mtArr[mt.getTypeId()] = mt;
  }

  /**
   * A null value is written as the type byte with 0x80 set and nothing after it, e.g. a null
   * INTEGER (id 3) becomes the single byte 0x83.
   */
  public void serialize(MetadataItem mi, OutputStream output) throws IOException {
    int tid = mi.getType().getTypeId();

    Serialize.serializeString(mi.getKey(), output);
    Serialize.serializeString(mi.getName(), output);
    if (mi.getValue() == null) {
      output.write(0x80 | tid);
    } else {
      output.write(tid);
      serArr[tid].serialize(mi.getValue(), output);
    }
  }

  /**
   * Reads in the same order serialize writes: key, name, type byte, then the value only when the
   * 0x80 bit is clear.
   */
  public MetadataItem deserialize(InputStream input) throws IOException {
    String key = Serialize.deserializeString(input);
    String name = Serialize.deserializeString(input);
    int tid = input.read();
    if (tid < 0) throw new EOFException("Unexpected end of stream");
    if ((tid & 0x80) != 0) {
      // Masking with 0x7F recovers the id, so 0x83 maps back to INTEGER with no value.
      return new MetadataItem(key, name, mtArr[tid & 0x7F]);
    } else {
      Object val = serArr[tid].deserialize(input);
      return new MetadataItem(key, name, mtArr[tid], val);
    }
  }
}
