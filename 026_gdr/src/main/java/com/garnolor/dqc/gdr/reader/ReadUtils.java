package com.garnolor.dqc.gdr.reader;

import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Helpers shared by the field readers.
 */
public class ReadUtils {

    /**
     * Renders raw field bytes for error messages, two hex digits per byte, e.g. bytes 0x12 0x3D
     * give "123d".
     */
    public static String hexDump(byte[] buf) {
        // Lower-case hex, as the packed-field error in the reader test shows with "hex(1a345c)".
        return StringUtil.toHex(buf);
    }
}
