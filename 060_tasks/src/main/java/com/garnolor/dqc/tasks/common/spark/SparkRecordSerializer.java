/*
 * Writes a SparkRecord and its chain of outer records to a byte stream and reads them back. Each
 * record is a prefix byte, the record id as a long, the flow as an int and the column count as an
 * int. Then comes one tag byte and one value per column, written through an ObjectOutputStream,
 * and after that the outer record in the same form; a single null prefix ends the chain. Values of
 * six registered classes use the library serializers held in the static tables, any other class
 * falls back to Java serialization under tag 0xff, and null is tag 0. Reading must follow exactly
 * the same order.
 */
package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializer for {@link SparkRecord}.
 *
 */
public class SparkRecordSerializer implements ISerializer<SparkRecord> {
    /**
     * First byte of every record block: one marks an absent record, the other a present one; any
     * other first byte makes deserialize throw.
     */
    private static final int PFX_NULL = 0xaa;
    private static final int PFX_REC = 0xcc;

    @SuppressWarnings("rawtypes")
    private static final ISerializer<? extends IRecord> INSTANCE = new SparkRecordSerializer();

    /**
     * Lookup uses the exact runtime class, so a subclass of a registered type (for example a
     * subclass of Date) is not found and goes through the 0xff Java serialization path.
     */
    private static final Map<Class<?>, Integer> cls2idx = new HashMap<>();
    /**
     * Indexed by tag; slot 0 stays empty because tag 0 means null, and only slots 1 to 6 are
     * filled.
     */
    @SuppressWarnings("unchecked")
    private static final ISerializer<Object>[] idx2ser = new ISerializer[10];
    static {
        addSer(1, String.class);
        addSer(2, Integer.class);
        addSer(3, BigInteger.class);
        addSer(4, BigDecimal.class);
        addSer(5, Date.class);
        addSer(6, Boolean.class);
    }
    /**
     * Registers a tag in both directions; the tag is written into the stream, so it must stay the
     * same for data written earlier to be read back.
     */
    private static void addSer(int id, Class<?> cls) {
        ISerializer<Object> ser = (ISerializer<Object>)SerializerFactory.getSerializer(cls);
        idx2ser[id] = ser;
        cls2idx.put(cls, id);
    }

    /**
     * Callers must pass SparkRecord instances even though the returned type accepts any IRecord.
     */
    @SuppressWarnings("unchecked")
    public static ISerializer<IRecord> getInstance() {
        return (ISerializer<IRecord>)INSTANCE;
    }

    private SparkRecordSerializer() {
    }

    @Override
    public void serialize(SparkRecord rec, OutputStream os)
            throws IOException {
        // A null record, including the end of an outer chain, becomes just the one PFX_NULL byte.
        if (rec == null) {
            os.write(PFX_NULL);
            return;
        }
        os.write(PFX_REC);
        {
            Serialize.serializeLong(rec.getRecordId(), os);
            Serialize.serializeInt(rec.getFlow(), os);
            Object[] data = rec.getData();
            Serialize.serializeInt(data.length, os);
            // The ObjectOutputStream writes its own header, and its flush below is needed before
            // the outer record is written straight to os, so that bytes stay in order.
            ObjectOutputStream oos = new ObjectOutputStream(os);
            for (Object val: data) {
                if (val == null) {
                    oos.writeByte(0);
                } else {
                    // Example: an Integer gets tag 2 and the Integer serializer; a Long is not
                    // registered, so it is written as 0xff followed by writeObject.
                    Integer idx = cls2idx.get(val.getClass());
                    if (idx == null) {
                        oos.writeByte(0xff);
                        oos.writeObject(val);
                    } else {
                        int id = (int)idx;
                        oos.writeByte(id);
                        idx2ser[id].serialize(val, oos);
                    }
                }
            }
            oos.flush();
        }
        // Recursion: a chain of n records produces n PFX_REC blocks followed by one PFX_NULL.
        serialize((SparkRecord)rec.getOuterRecord(), os);
    }

    @Override
    public SparkRecord deserialize(InputStream is)
            throws IOException {
        try {
            {
                // At end of stream read returns -1, which matches neither prefix and is reported
                // as "invalid prefix byte: ffffffff".
                int id = is.read();
                if (id == PFX_NULL) {
                    return null;
                }
                if (id != PFX_REC) {
                    throw new IOException("invalid prefix byte: " + Integer.toHexString(id));
                }
            }
            long recId = Serialize.deserializeLong(is);
            int flow = Serialize.deserializeInt(is);
            Object[] data;
            {
                int n = Serialize.deserializeInt(is);
                data = new Object[n];
                ObjectInputStream ois = new ObjectInputStream(is);
                for (int i=0; i<data.length; i++) {
                    // Tag 0 matches neither branch, so the slot keeps its null, matching what
                    // serialize writes for a null value.
                    int id = ois.read();
                    if (id < 0) {
                        throw new EOFException("unexpected eof");
                    }
                    if (id == 0xff) {
                        data[i] = ois.readObject();
                    }
                    else if (id > 0 && id <= 6) {
                        data[i] = idx2ser[id].deserialize(ois);
                    }
                }
            }
            // The outer chain is read first because the SparkRecord constructor needs it; flow is
            // set afterwards because the constructor does not take it.
            SparkRecord outer = deserialize(is);
            SparkRecord out = new SparkRecord(recId, data, outer);
            out.setFlow(flow);
            return out;
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        }
    }

}
