package com.garnolor.dqc.commons.platform.unix.linux;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Imports linux <i>sched.h</i> structures.
 *
 */
public interface Sched {
    /* Size definition for CPU sets.  */
    int __CPU_SETSIZE = 1024;
    /**
     * Bits per native long: 64 when NativeLong.SIZE is 8, 32 when it is 4.
     */
    int __NCPUBITS = 8 * NativeLong.SIZE;

    /**
     * 1024 / 64 = 16 words on 64-bit, or 1024 / 32 = 32 words on 32-bit.
     */
    int __NCPULONGS = 1024 / __NCPUBITS;
    /**
     * The result is always 128 bytes, whatever the word size.
     */
    int __CPU_SETBYTES = NativeLong.SIZE * __NCPULONGS;

    class CpuSet extends Structure {
    /* Data structure to describe CPU mask.  */
		public NativeLong[] bits = new NativeLong[__NCPULONGS];
		/**
		 * JNA lays out the structure fields in the order given here.
		 */
		protected List getFieldOrder() {
            return Arrays.asList(new String[]{"bits"});
        }
    }
}
