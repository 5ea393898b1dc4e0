/*
 * Builds lookup files from NUL-separated value/key lines and normalises strings according to
 * bit-flag cleanup options. createFiles writes three things: a binary output file of distinct
 * values, a text index that maps each key to its value number, and a temporary table of value
 * offsets. That table is later appended to the output, and two header ints are patched in place to
 * locate it. cleanup, getPrefix and getCode are independent string helpers.
 */
package com.garnolor.dqc.addresses.commons.util;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;
import com.garnolor.dqc.tasks.common.data.LookupConstant;
import com.garnolor.dqc.tasks.common.data.stringLookup.StringLookupHeader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class EtalonBuildUtil {
    private EtalonBuildUtil() {
    }

    /**
     * Input lines are expected to be grouped by their first field, because only consecutive
     * repeats are merged; a value that reappears later is stored again under a new number. For
     * example, lines A\0k1, A\0k2, B\0k3 write values A and B, index lines "k1 0", "k2 0", "k3 1",
     * and temp offsets startOfData and startOfData+2.
     */
    public static void createFiles(File inputFile, File outputFile, File indexFile, File tempFile, File[] workFiles, String enc, ExternalSorter sorter) throws IOException {
        BufferedOutputStream outs = new BufferedOutputStream(new FileOutputStream(outputFile));
        BufferedWriter indexWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(indexFile), enc));
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), enc));
        DataOutputStream tempWriter = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
        outs.write(LookupConstant.STAMP_BYTES_2);
        // Offset of the first value string, just past the fixed header and the signature.
        int startOfData = 16 + StringLookupHeader.SIGNATURE_BYTES.length;
        outs.write(int2Bytes(startOfData));
        // Placeholders for the start and end of the offset table, overwritten at offset 8 once
        // their values are known.
        outs.write(new byte[4]);
        outs.write(new byte[4]);
        outs.write(StringLookupHeader.SIGNATURE_BYTES);
        String curValue = "-----";
        indexWriter.write(10);
        int valueIndex = 0;
        int valueIndexToWrite = -1;
        long curPos = (long)startOfData;

        String line;
        while((line = inputReader.readLine()) != null) {
            String[] parts = StringUtil.split(line, (char)0);
            if(!curValue.equals(parts[0])) {
                curValue = parts[0];
                byte[] sb = toBytes(curValue, enc);
                // Each new value's start offset goes to the temp file as a big-endian int. Values
                // are NUL-terminated, hence the 1 + length step.
                tempWriter.writeInt((int)curPos);
                curPos += (long)(1 + sb.length);
                outs.write(sb);
                outs.write(0);
                valueIndexToWrite = valueIndex;
                ++valueIndex;
            }
            indexWriter.write(parts[1] + " " + valueIndexToWrite + '\n');
        }

        // Offsets are stored as ints, so a value area beyond Integer.MAX_VALUE is rejected,
        // although only after all values have been written.
        if(curPos > Integer.MAX_VALUE) {
            throw new IllegalStateException("File too long!");
        } else {
            tempWriter.flush();
            tempWriter.close();
            if(curPos == (long)startOfData) {
                new FileOutputStream(tempFile).close();
            }

            outs.flush();
            outs.close();
            indexWriter.flush();
            indexWriter.close();
            inputReader.close();
            // The offset table is appended at the current end of the output. Its start and end are
            // written into the header with RandomAccessFile's big-endian writeInt, matching the
            // byte order of int2Bytes.
            int idxStart = (int)outputFile.length();
            long idxEnd = idxStart + (int)tempFile.length();
            if(idxEnd > Integer.MAX_VALUE) {
                throw new IllegalStateException("File too long!");
            } else {
                RandomAccessFile special = new RandomAccessFile(outputFile, "rw");
                special.seek(8L);
                special.writeInt(idxStart);
                special.writeInt((int)idxEnd);
                special.seek((long)idxStart);
                FileInputStream specialIn = new FileInputStream(tempFile);
                byte[] buf = new byte[4096];

                int n;
                while((n = specialIn.read(buf)) > 0) {
                    special.write(buf, 0, n);
                }

                special.close();
                specialIn.close();
                // The index file is passed as both the input and the output of the sort.
                sorter.externalSort(indexFile, indexFile, workFiles);
            }
        }
    }

    /**
     * Big-endian encoding: for example, 300 becomes {0,0,1,44}.
     */
    private static byte[] int2Bytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte)(value >> 24 & 255);
        result[1] = (byte)(value >> 16 & 255);
        result[2] = (byte)(value >> 8 & 255);
        result[3] = (byte)(value & 255);
        return result;
    }

    /**
     * Turns the checked encoding exception into an IllegalStateException.
     */
    private static byte[] toBytes(String s, String enc) {
        try {
            return s.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(enc + " is not supported!");
        }
    }

    /**
     * The steps run in a fixed order whatever bits are set: 128 uppercases, 8 chooses which
     * non-alphanumeric filter runs, spaces are always squeezed, then 2 removes accents, 4 drops
     * trailing number words, 16 and 32 take prefixes, and 64 keeps digits only. With both 16 and
     * 32 set, the 3-character prefix is taken from an already 2-character string, so 2 characters
     * remain.
     */
    public static String cleanup(String s, int cleanups) {
        if(s == null) {
            throw new IllegalStateException("who dares to call this with a null value???");
        } else {
            if((cleanups & 128) != 0) {
                s = s.toUpperCase();
            }

            if((cleanups & 8) != 0) {
                s = TextUtils.trashNonAlnum(s);
            } else {
                s = OldUtils.trashNonAlnum(s, "-.,\'");
            }

            s = TextUtils.squeezeSpaces(s);
            if((cleanups & 2) != 0) {
                s = TextUtils.removeAccents(s);
            }

            if((cleanups & 4) != 0) {
                s = OldUtils.trashNumberWordsAtTheEnd(s);
            }

            if((cleanups & 16) != 0) {
                s = getPrefix(s, 2);
            }

            if((cleanups & 32) != 0) {
                s = getPrefix(s, 3);
            }

            if((cleanups & 64) != 0) {
                s = TextUtils.killNonDigits(s);
            }

            return s;
        }
    }

    /**
     * Strings shorter than len are returned whole, so ("AB", 3) gives "AB"; null gives null.
     */
    public static String getPrefix(String str, int len) {
        return str == null?null:(str.length() < len?str:str.substring(0, len));
    }

    /**
     * Returns s unchanged when TextUtils.killNonDigits keeps its length, and null otherwise.
     */
    public static String getCode(String s) {
        if(s == null) {
            throw new IllegalStateException("null input???");
        } else {
            String digits = TextUtils.killNonDigits(s);
            return digits.length() != s.length()?null:s;
        }
    }
}
