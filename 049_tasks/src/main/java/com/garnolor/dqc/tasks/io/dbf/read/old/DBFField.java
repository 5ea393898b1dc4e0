package com.garnolor.dqc.tasks.io.dbf.read.old;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Field descriptor of a DBF file header: name, type letter, length and number of decimals.
 */
public class DBFField {

    /** Size of one field descriptor in the header. */
    static final int DESCRIPTOR_LENGTH = 32;

    private final String name;
    private final char dataType;
    private final int fieldLength;
    private final int decimalCount;

    DBFField(String name, char dataType, int fieldLength, int decimalCount) {
        this.name = name;
        this.dataType = dataType;
        this.fieldLength = fieldLength;
        this.decimalCount = decimalCount;
    }

    /**
     * Reads the rest of a 32 byte field descriptor whose first byte was already read (it is the
     * header terminator 0x0D when no more descriptors follow).
     */
    static DBFField read(byte firstByte, DataInput in) throws IOException {
        // 11 bytes of name, the first of which the caller already consumed to check for the header
        // terminator.
        byte[] nameBytes = new byte[11];
        nameBytes[0] = firstByte;
        // Reads bytes 1 to 10, completing the 11 name bytes.
        in.readFully(nameBytes, 1, 10);
        // The name is zero padded; anything after the first zero is garbage.
        int nameLength = 0;
        // Bounded so that a name without a zero byte uses all 11 bytes.
        while (nameLength < nameBytes.length && nameBytes[nameLength] != 0) {
            nameLength++;
        }
        // trim also drops space padding that some writers use instead of zeros.
        String name = new String(nameBytes, 0, nameLength, StandardCharsets.US_ASCII).trim();
        char type = (char) in.readUnsignedByte();
        in.skipBytes(4); // field data address, not used in files
        // Read unsigned, so lengths range from 0 to 255.
        int length = in.readUnsignedByte();
        int decimals = in.readUnsignedByte();
        // 1 + 10 name bytes, 1 type, 4 address, 1 length, 1 decimals and 14 skipped make 32, i.e.
        // DESCRIPTOR_LENGTH.
        in.skipBytes(14); // reserved, work area id, flags
        return new DBFField(name, type, length, decimals);
    }

    /**
     * Returns the field name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the type letter of the field: C (character), M (memo), F (float), N (numeric), D
     * (date), L (logical).
     */
    public char getDataType() {
        return dataType;
    }

    /**
     * Returns the length of the field in a record, in bytes.
     */
    public int getFieldLength() {
        return fieldLength;
    }

    /**
     * Returns the number of decimal places of numeric fields.
     */
    public int getDecimalCount() {
        return decimalCount;
    }

    @Override
    public String toString() {
        return name + "(" + dataType + "," + fieldLength + "," + decimalCount + ")";
    }
}
