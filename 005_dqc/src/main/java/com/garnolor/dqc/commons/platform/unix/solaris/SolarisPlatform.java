/*
 * Implements CPU affinity on Solaris with processor sets. If pset_bind reports that the process is
 * bound to no set, its affinity is every online CPU; otherwise it is the set's CPU list.
 * setCpuAffinity reuses a set cached for the same mask, or else creates a set, assigns each masked
 * CPU to it and binds the process. ProcessorSetManager keeps that mask-to-set cache and records
 * the starting binding. On JVM exit it destroys the sets it created and rebinds to the starting
 * one.
 */
package com.garnolor.dqc.commons.platform.unix.solaris;

import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.NativePlatform;
import com.garnolor.dqc.commons.platform.PlatformException;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.sun.jna.LastErrorException;
import com.sun.jna.ptr.IntByReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link Platform} API for (Open)Solaris.
 *
 */
public class SolarisPlatform extends NativePlatform {

    public static SolarisPlatform INSTANCE = new SolarisPlatform();

    protected SolarisCLibrary libc = SolarisCLibrary.INSTANCE;

	protected int[] validCpuIds = null;

    /**
     * Declared after libc because the manager's constructor already calls getCurrentProcSet and
     * getCpuAffinity, which go through libc.
     */
    protected ProcessorSetManager psetManager = new ProcessorSetManager();

	/**
	 * Probes the processors on the first call only; later calls return the same cached array.
	 */
	private int[] getValidCpuIds() {
		if (validCpuIds == null) {
			validCpuIds = discoverCpuIds();
		}
		return validCpuIds;
	}

	private int[] discoverCpuIds() {
		int cpuConf = libc.sysconf(Unistd._SC_NPROCESSORS_CONF);
		int cpuOnline = libc.sysconf(Unistd._SC_NPROCESSORS_ONLN);
		int[] cpuIds = new int[cpuOnline];

		int id = -1;
		int i = 0;
		int cnt = 0;
		// Stops after cpuConf ids that exist; ids rejected with EINVAL are skipped without
		// counting. Example: 4 configured and 3 online, id 2 unused, id 1 offline: ids 0 to 4 are
		// probed and the array holds 0, 3, 4.
		while (cnt < cpuConf) {
			id++;
			int status;
			try {
				status = libc.p_online(id, Processor.P_STATUS);
			} catch (LastErrorException e) {
				if (e.getErrorCode() == Errno.EINVAL) {
					continue;
				}
				throw e;
			}

			if (status == Errno.EINVAL) {
				continue;
			} else if (status == Processor.P_ONLINE) {
				// Only P_ONLINE processors are stored; processors in any other state still count
				// toward cpuConf.
				cpuIds[i++] = id;
			}
			cnt++;
		}

		return cpuIds;
	}

    private int getCurrentProcSet() {
		IntByReference pset = new IntByReference();
		// PS_QUERY reads the current binding without changing it; getCpuAffinity treats a negative
		// result as bound to no set.
		libc.pset_bind(PSet.PS_QUERY, ProcSet.P_PID, libc.getpid(), pset);

        return pset.getValue();
    }

	public CpuAffinityInfo getCpuAffinity() throws PlatformException {
		try {
            int pset = getCurrentProcSet();
            if (pset < 0) {
                int[] cpus = getValidCpuIds();
                CpuAffinityInfo affinity = new CpuAffinityInfo();

                for (int id : cpus) {
                    affinity.setBit(id);
                }

                return affinity;
            } else {
                IntByReference numCPUs = new IntByReference();
                // This first call, with null ids, only fills the count.
                libc.pset_info(pset, null, numCPUs, null);

                int[] cpus = new int[numCPUs.getValue()];
                libc.pset_info(pset, null, numCPUs, cpus);

                CpuAffinityInfo affinity = new CpuAffinityInfo();
                for (int id : cpus) {
                    affinity.setBit(id);
                }
                return affinity;
            }
        } catch (LastErrorException e) {
			throw new PlatformException("Cannot get cpu affinity", e, e.getErrorCode());
		}
	}

	public CpuAffinityInfo setCpuAffinity(CpuAffinityInfo affinity) throws PlatformException {
		try {
            CpuAffinityInfo previous = getCpuAffinity();
            // An unchanged mask needs no system call and no new set.
            if (previous.equals(affinity)) {
                return previous;
            }

            int psetId = psetManager.getSet(affinity);
            // A set already made for this mask is rebound to rather than creating another one.
            if (psetId != -1) {
                libc.pset_bind(psetId, ProcSet.P_PID, libc.getpid(), null);
                return previous;
            }

            int pset = createProcSet(affinity);

            long[] mask = affinity.getMask();

			for (int i = 0; i < mask.length; i++) {
				long m = 1L;
				for (int j = 0; j < 64; j++, m = m << 1) {
					// Bit j of mask word i is CPU i*64+j; for example, bit 3 of mask[1] is CPU 67.
					int cpuId = (i * 64) + j;

					if ((m & mask[i]) != 0) {
						try {
							libc.pset_assign(pset, cpuId, null);
						} catch (LastErrorException e) {
							// The partly filled set is dropped from the cache and destroyed before
							// the error is rethrown.
							psetManager.removeSet(affinity);
							throw e;
						}
					}
				}
			}

            // The process is bound only after every masked CPU has been assigned.
            libc.pset_bind(pset, ProcSet.P_PID, libc.getpid(), null);

	        return previous;
		} catch (LastErrorException e) {
			throw new PlatformException("Cannot set cpu affinity", e, e.getErrorCode());
		}
	}

    private int createProcSet(CpuAffinityInfo affinity) {
		IntByReference pset = new IntByReference();
	    libc.pset_create(pset);

        psetManager.addSet(affinity, pset.getValue());

        return pset.getValue();
    }

    public boolean isCpuAffinityPossible(CpuAffinityInfo affinity) throws PlatformException {
		try {
            int pset = psetManager.getSet(affinity);

            // A cached mask was applied before, so it is reported possible without probing.
            if (pset != -1) {
                return true;
            }

            // The probe really rebinds the process. The set it creates, if any, is removed
            // afterwards by the requested mask.
            CpuAffinityInfo previous = setCpuAffinity(affinity);
            // The affinity the system reports after binding, compared with the request at the end.
            CpuAffinityInfo changed = getCpuAffinity();

            //restore previous one
            if (psetManager.getSet(previous) != -1) {
                // Rebinds only when the previous mask has a cached set, so this call reuses that
                // set instead of creating one.
                setCpuAffinity(previous);
            }

            if (psetManager.getSet(affinity) != -1) {
                // The probe's set is destroyed, so a later setCpuAffinity for this mask creates a
                // fresh set.
                psetManager.removeSet(affinity);
            }

			return affinity.equals(changed);
		} catch (LastErrorException e) {
			throw new PlatformException("Cannot get cpu affinity info", e, e.getErrorCode());
		}
	}

    /**
     * Solaris platform is able to create and reuse set of processors.
     */
    public class ProcessorSetManager {

        /**
         * Maps each mask to the set id made for it; addSet allows at most one set per mask.
         */
        private Map<CpuAffinityInfo, Integer> map = new HashMap<CpuAffinityInfo, Integer>();

        private int initialProcSet = -1;
        private CpuAffinityInfo initialAffinity = null;

        /**
         * Records the binding at startup; if the process is already in a set, that set is cached
         * under its mask. A PlatformException is printed and does not stop construction.
         */
        public ProcessorSetManager() {
            super();
            try {
                initialProcSet = getCurrentProcSet();
                initialAffinity = getCpuAffinity();

                if (initialProcSet != -1) {
                    addSet(initialAffinity, initialProcSet);
                }
            } catch (PlatformException e) {
                e.printStackTrace();
            }

            // on JVM exit, destroy the created processor sets and rebind to the initial one
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                public void run() {
                    for (Integer boxedPset : map.values()) {
                        int pset = boxedPset;
                        // The initial set was not created here, so it is kept.
                        if (pset != initialProcSet) {
                            libc.pset_destroy(pset);
                        }
                    }

                    if (initialProcSet != -1) {
                        libc.pset_bind(initialProcSet, ProcSet.P_PID, libc.getpid(), null);
                    }
                }
            }));
        }

        public void addSet(CpuAffinityInfo affinity, int pset) {
            AssertUtil.assertFalse(map.containsKey(affinity), "CODE: affinity already registered!");

            map.put(affinity, pset);
        }

        public int getSet(CpuAffinityInfo affinity) {
            Integer pset = map.get(affinity);
            if (pset != null) {
                return pset;
            }

            // -1 means no set is cached for this mask.
            return -1;
        }

        public void removeSet(CpuAffinityInfo affinity) {
            // The mask must be cached, because the removed Integer is unboxed.
            int pset = map.remove(affinity);
            libc.pset_destroy(pset);

        }

    }
}
