/*
 * Process exit codes for commands: zero means success, and every warning or failure code lies from
 * 0x10 upward, with the padding constant sharing 0x10 with the warning code.
 */
package com.garnolor.dqc.commons.bin;

/**
 * Interface for all commands that exit with a status.
 *
 */
public interface IReturnsExitCode {
    public static final int EXIT_CODE_OK = 0;
    public static final int EXIT_CODE_NOK_PADDING = 0x10;
    public static final int EXIT_CODE_WARN = 0x10;
    public static final int EXIT_CODE_ERROR = 0x11 ;
    public static final int EXIT_CODE_FATAL = 0x12;
    public static final int EXIT_CODE_LICENCE_VIOLATION = 0x13;
    public static final int EXIT_CODE_VERSION_CHECK = 0x14;
    public static final int EXIT_CODE_USAGE = 0x15;
    public static final int EXIT_USER_CANCEL = 0x16;
}
