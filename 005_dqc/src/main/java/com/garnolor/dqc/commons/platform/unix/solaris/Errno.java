package com.garnolor.dqc.commons.platform.unix.solaris;

/**
 * Imports <i>errno.h</i> constants needed in this package.
 *
 */
public interface Errno {

    /**
     * Solaris errno values, compared against native return codes.
     */
    int EPERM = 1;
    int ENOMEM = 12;
    int EBUSY = 16;
    int EINVAL = 22;
}
