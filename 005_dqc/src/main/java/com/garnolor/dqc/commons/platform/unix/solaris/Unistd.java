package com.garnolor.dqc.commons.platform.unix.solaris;

/**
 * Imports <i>unistd.h</i> constants.
 *
 */
public interface Unistd {
	
    /**
     * Solaris sysconf selectors used by discoverCpuIds for configured and online CPUs.
     */
    int _SC_NPROCESSORS_CONF = 14;
    int _SC_NPROCESSORS_ONLN = 15;

}
