package com.garnolor.dqc.commons.platform.unix.linux;

/**
 * Imports linux <i>unistd.h</i> constants.
 *
 */
public interface Unistd {

    /**
     * Linux values for sysconf; these differ from the Solaris values.
     */
    int _SC_NPROCESSORS_CONF = 83;
    int _SC_NPROCESSORS_ONLN = 84;

}
