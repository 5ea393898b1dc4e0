package com.garnolor.dqc.server.bin;

/**
 * Thrown when arguments of a command are in unsupported syntax.
 *
 */
public class IllegalCommandSyntaxException extends Exception {

    /**
     * @param message Error message
     */
    public IllegalCommandSyntaxException(String message) {
        // The console logs the message and ends with exit code 21. When a command's execution
        // throws this, the console also prints that command's usage line.
        super(message);
    }

    /**
     * @param message Error message
     * @param cause Exception which caused this exception
     */
    public IllegalCommandSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }

}
