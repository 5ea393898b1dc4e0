package com.garnolor.dqc.commons.util.fs;

/**
 * Common prefix and suffix of mark file names.
 */
 interface _FSMark {

    /**
     * Every mark file name starts with PREFIX and ends with SUFFIX, which keeps marks recognisable
     * and hidden on Unix.
     */
    String SUFFIX = ".mark";
    String PREFIX = ".ata-";
}
