/*
 * Fixed UTF-8 command messages for the authentication exchange; received bytes are compared
 * against them with Arrays.equals.
 */
package com.garnolor.dqc.communication.auth.common;

import com.garnolor.dqc.commons.util.StringUtil;

public final class Commands {
    public static final byte[] AUTHENTICATED = StringUtil.getUtf8Bytes("AUTHENTICATED");
    public static final byte[] QUIT = StringUtil.getUtf8Bytes("QUIT");
    public static final byte[] OK = StringUtil.getUtf8Bytes("OK");
    public static final byte[] FAIL = StringUtil.getUtf8Bytes("FAIL");
    public static final byte[] CANCEL = StringUtil.getUtf8Bytes("CANCEL");

    /**
     * The private constructor prevents instantiation.
     */
    private Commands() {

    }
}
