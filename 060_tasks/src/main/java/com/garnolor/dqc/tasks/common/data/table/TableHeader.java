/*
 * Holds the description of a stored lookup table: key type, record columns, matching configuration
 * for string keys and three flags. It writes this description to a byte stream and reads it back.
 * save and the private stream constructor must keep the same order: key type string, column count
 * as a long, name and type string per column, the matching block only for string keys, then one
 * byte per flag.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TableHeader {
    private final RuntimeDataType keyType;
    private final IRecordFormat fmt;
    private final MatchingValueGeneratorConfig mvgc;
    private final boolean allowHL;
    private final boolean allowSL;
    private final boolean allowML;

    /**
     * For string keys mvgc must be non-null, since save serializes it whenever the key type is a
     * string.
     */
    public TableHeader(RuntimeDataType keyType, IRecordFormat fmt, MatchingValueGeneratorConfig mvgc, boolean allowHL, boolean allowSL, boolean allowML) {
        this.keyType = keyType;
        this.fmt = fmt;
        this.mvgc = mvgc;

        this.allowHL = allowHL;
        this.allowSL = allowSL;
        this.allowML = allowML;
    }

    private TableHeader(InputStream is) throws IOException {
        keyType = RuntimeDataType.valueOf(DataTypeEnum.parse(Serialize.deserializeString(is)));
        int cols = (int) Serialize.deserializeLong(is);
        LookupRecordFormat srf = new LookupRecordFormat();
        for (int i = 0; i < cols; i++) {
            String name = Serialize.deserializeString(is);
            String type = Serialize.deserializeString(is);
            // Every column is rebuilt read-write; only name and type are stored, so other
            // ColumnInfo settings are not carried over.
            srf.addColumn(new ColumnInfo(DataTypeEnum.parse(type), name, AccessMode.RW));
        }
        srf.lock();
        fmt = srf;
        // Non-string tables carry no matching block, so mvgc is null and TableData creates no
        // generator.
        if (keyType.isString()) {
            mvgc = new MatchingValueGeneratorConfig();
            mvgc.deserialize(Serialize.deserializeBin(is));
        } else
            mvgc = null;

        // A flag is true only for byte 1. A 0, any other value, or end of stream (-1) reads as
        // false.
        allowHL = is.read() == 1;
        allowSL = is.read() == 1;
        allowML = is.read() == 1;
    }

    public void save(OutputStream os) throws IOException {
        Serialize.serializeString(keyType.toString(),os);
        final ColumnInfo[] cols = fmt.getColumns();
        Serialize.serializeLong(cols.length,os);
        for (int i = 0; i < cols.length; i++) {
            Serialize.serializeString(cols[i].getName(),os);
            Serialize.serializeString(cols[i].getType().toString(),os);
        }
        if (keyType.isString()) {
            Serialize.serializeBin(mvgc.serialize(),os);
        }
        os.write(allowHL?1:0);
        os.write(allowSL?1:0);
        os.write(allowML?1:0);
    }

    public static TableHeader load(InputStream is) throws IOException {
        return new TableHeader(is);
    }

    public IRecordFormat getRecordFormat() {
        return fmt;
    }

    public MatchingValueGeneratorConfig getMvgc() {
        return mvgc;
    }

    public RuntimeDataType getKeyType() {
        return keyType;
    }

    public boolean isAllowHL() {
        return allowHL;
    }

    public boolean isAllowSL() {
        return allowSL;
    }

    public boolean isAllowML() {
        return allowML;
    }
}
