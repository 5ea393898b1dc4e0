/*
 * Negative special set ids for pset_bind; SolarisPlatform queries with PS_QUERY.
 */
package com.garnolor.dqc.commons.platform.unix.solaris;

public interface PSet extends ProcSet, Processor {

    int PS_NONE = -1;
    int PS_QUERY = -2;
    int PS_MYID = -3;
    int PS_SOFT = -4;
    int PS_HARD = -5;
    int PS_QUERY_TYPE = -6;

}
