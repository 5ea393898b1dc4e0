package com.garnolor.dqc.commons.platform.unix;

import com.sun.jna.LastErrorException;
import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Provides extensions for process-wide C library on Unix-like platform.
 * <br/>
 * Warning: currently only minimal set needed to provide processor binding is implemented for any platform.
 * <br/>
 * Warning: <i>getpid()</i> and <i>sysconf(int)</i> should be the same for all supported unix-like platforms,
 *          if this changes support has to be dropped, since binding is no longer supported.
 *
 */
public interface CLibrary extends Library {
    /**
     * Binds the process-wide C library through JNA when the interface is first loaded; each method
     * call goes straight to the native symbol of the same name.
     */
    CLibrary INSTANCE = Native.loadLibrary("c", CLibrary.class);

    int getpid() throws LastErrorException;

    /**
     * The name argument is a platform-specific constant, see the Unistd interfaces for Linux and
     * Solaris.
     */
    int sysconf(int name) throws LastErrorException;
}
