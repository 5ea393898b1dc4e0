/*
 * Binds the Solaris libc calls that query processor status and that create, fill, bind, inspect
 * and destroy processor sets. When a call sets errno, JNA throws LastErrorException.
 */
package com.garnolor.dqc.commons.platform.unix.solaris;

import com.garnolor.dqc.commons.platform.unix.CLibrary;
import com.sun.jna.LastErrorException;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * "Solaris-specific" extensions to process-wide C library. See {@link CLibrary} for details.
 *
 */
public interface SolarisCLibrary extends CLibrary {
	SolarisCLibrary INSTANCE = Native.loadLibrary("c", SolarisCLibrary.class);

	int p_online(int processorid, int flag) throws LastErrorException;

    int pset_create(IntByReference psetId) throws LastErrorException;

    int pset_assign(int pset, int cpuId, IntByReference oldPset) throws LastErrorException;

    int pset_destroy(int pset) throws LastErrorException;

    int pset_bind(int type, int id, int pid, IntByReference oldPset) throws LastErrorException;

    /**
     * Called twice by SolarisPlatform: first with null ids to get the count into numCPUs, then
     * with an array of that size.
     */
    int pset_info(int pset, IntByReference type, IntByReference numCPUs, int[] cpuIds) throws LastErrorException;

}
