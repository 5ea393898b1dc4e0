/*
 * Divides a fixed memory budget among registered clients: each client gets its minimum plus an
 * equal share of a configurable percentage of the remaining memory, capped at its maximum.
 * Registration, unregistration and updateMemory adjust one client at a time against a pool of free
 * memory. When the pool would fall below a lower limit or rise above an upper one, they fall back
 * to a full redistribution, and each redistribution recomputes those limits. The clients map, the
 * allocations map and freeMemory are shared state, changed by the synchronized register,
 * unregister and private adjustment methods. Substrategies forward to this instance, so they share
 * its pool.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;
import com.garnolor.dqc.commons.memory.IMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryManagerSupport;
import com.garnolor.dqc.commons.memory.IMemoryReporter;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Memory management strategy.
 *
 * All memory available for the management is distributed equally among the registered memory clients.
 */
public class FlatEqualStrategy implements IManagementStrategy {

    private static final String INCREASE_RATIO_PROP = "memoryManager.increaseRatio";
    private static final String DECREASE_RATIO_PROP = "memoryManager.decreaseRatio";
    private static final String OPTIMAL_RATIO_PROP = "memoryManager.optimalRatio";

    /**
     * The increase and decrease ratios are stored as complements of their configured percentages,
     * each clamped to 0..100. The defaults 70 and 98 become 30 and 2. So the free pool may grow to
     * 30 percent of the spare memory, or shrink to 2 percent of it, before a redistribution is
     * forced.
     */
    private final int increaseMemoryRatio;
    private final int decreaseMemoryRatio;
    private final int optimalMemoryRatio;
    private final boolean debug;
    
    /**
     * freeMemory is the part of totalMemory not assigned to any client. It starts at 0 and is
     * recomputed by every optimizeMemory.
     */
    private long totalMemory;
    private long freeMemory;
    
    /**
     * Both limits are 0 until the first optimizeMemory. So the first registration of a client with
     * a minimum above zero goes straight to a redistribution.
     */
    private long increaseLimit;
    private long decreaseLimit;
    
    /**
     * clients maps each client to its reporter and decides who takes part in redistribution.
     * allocations maps each client to the Long size it was last given.
     */
    private Map clients = new HashMap();
    private Map allocations = new HashMap();


    public FlatEqualStrategy(long totalMemory) {
        this.totalMemory = totalMemory;
        int incMem = RuntimeProperties.getIntProperty(INCREASE_RATIO_PROP, 70);
        int decMem = RuntimeProperties.getIntProperty(DECREASE_RATIO_PROP, 98);
        int optMem = RuntimeProperties.getIntProperty(OPTIMAL_RATIO_PROP, 90);
        increaseMemoryRatio = 100 - Math.max(0, Math.min(100, incMem));
        decreaseMemoryRatio = 100 - Math.max(0, Math.min(100, decMem));
        optimalMemoryRatio = Math.max(0, Math.min(100, optMem));
        debug = RuntimeProperties.getBooleanProperty("memoryManager.debug.enabled", false);
        if (debug) System.out.println("... Created FlatEqualStrategy");
    }

    
    /**
     * freeMemory is not adjusted here; the new total takes effect at the next optimizeMemory.
     */
    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    /**
     * Registers a memory client.
     *
     * @param client the client instance.
     * @return a memory reporter or null if not used
     */
    public synchronized IMemoryReporter register(IMemoryClient client) {
        IMemoryReporter reporter = new SimpleMemoryReporter(client, this);
        // The client joins clients before increaseMemory, so a redistribution triggered there
        // already includes it.
        clients.put(client, reporter);
        increaseMemory(client);
        if (debug) System.out.println("client " + client.getName() + " registered (" + clients.size() + ")");
        return reporter;
    }

    /**
     * Unregisters a memory client.
     *
     * @param client the client instance.
     */
    public synchronized void unregister(IMemoryClient client) {
        if (clients.remove(client) != null) {
            decreaseMemory(client, true);
            if (debug) System.out.println("client " + client.getName() + " unregistered (" + clients.size() + ")");
        }
    }

    /**
     * Returns the reporters of the registered clients.
     *
     * @return the managed items array.
     */
    public IMemoryManagerSupport[] getManagedItems() {
        return (IMemoryManagerSupport[]) clients.values().toArray(new IMemoryManagerSupport[clients.size()]);
    }

    /**
     * Returns the memory used for the client.
     *
     * @param client the client instance.
     * @return the memory in bytes.
     */
    public long getAllocatedMemory(IMemoryClient client) {
        Long item = (Long)allocations.get(client);
        if (item == null) 
            throw new IllegalArgumentException("memory client not registered!");
        return item.longValue();
    }
    

    /**
     * Checks whether the memory is within the allowed memory boundaries and changes the memory size when not.
     *
     * @param client the client causing the memory change.
     * @return the client memory size
     */
    public long updateMemory(IMemoryClient client) {
        Long item = (Long)allocations.get(client);
        if (item == null)
            throw new IllegalArgumentException("memory client not registered!");
        long itemSize = item.longValue();
        
        // An allocation above the client's maximum gives the excess back to the pool, and one
        // below its minimum takes the difference from the pool.
        if (itemSize > client.getMaxMemory()) {
            decreaseMemory(client, false);
        } else if (itemSize < client.getMinMemory()) {
            increaseMemory(client);
        }

        // Returns the size read before any adjustment, not the size the client may have just been
        // set to.
        return itemSize;
    }
    
    /**
     * Decreases memory of the client or removes the client from the list.
     */
    private synchronized void decreaseMemory(IMemoryClient client, boolean remove) {
        Long item = (Long)allocations.get(client);
        // The released amount is the whole allocation on removal, or only the part above the
        // current maximum otherwise.
        long size = remove ? item.longValue() : item.longValue() - client.getMaxMemory();

        // The entry is dropped before a possible redistribution, so allocations stays in step with
        // clients, which unregister has already updated.
        if (remove) allocations.remove(client);

        // Example: with increaseLimit 240 and freeMemory 80, releasing 200 would leave 280 idle,
        // so everything is redistributed instead. Redistribution also caps each client at its
        // maximum.
        if (freeMemory + size > increaseLimit) {
            optimizeMemory();
        } else {
            freeMemory += size;
            
            if (!remove) {
                allocations.put(client, new Long(client.getMaxMemory()));
                client.setMemorySize(client.getMaxMemory());
            }
        }
        
    }
    
    /**
     * Increases memory of the given client.
     */
    private synchronized void increaseMemory(IMemoryClient client) {
        Long item = (Long)allocations.get(client);
        long itemSize;
        if (item != null) {
            itemSize = item.longValue();
        } else {
            itemSize = 0;
            // A zero entry is stored first because optimizeMemory reads every client's entry and
            // would otherwise find none for a new client.
            allocations.put(client, new Long(0));
        }
        long size = client.getMinMemory() - itemSize;
        // If taking the missing amount would push the pool under decreaseLimit, a full
        // redistribution replaces the single adjustment.
        if (freeMemory - size < decreaseLimit) {
            optimizeMemory();
        } else {
            freeMemory -= size;

            allocations.put(client, new Long(client.getMinMemory()));
            client.setMemorySize(client.getMinMemory());
        }
    }

    /**
     * Distributes memory between all clients.
     *
     * @return the amount of free memory in bytes.
     */
    public synchronized long optimizeMemory() {
        if (clients.size() == 0) return freeMemory;
        
        if (debug) System.out.println("optimization started: freeMemory=" +freeMemory + ", totalMemory=" + totalMemory);

        long minSize = 0;
        for (Iterator it = clients.keySet().iterator(); it.hasNext(); ) {
            IMemoryClient client = (IMemoryClient) it.next();
            minSize += client.getMinMemory();
        }
        // When the minimums exceed the total, memAvail and addMem turn negative and the returned
        // free memory can be negative. HierarchyMemoryManager treats that negative value as a
        // shortfall to request from its parent.
        if (minSize > totalMemory)
            System.err.println("Not enough memory!");
        
        long memAvail = totalMemory - minSize;
        
        // Example: total 1000 and two clients with minimum 100 each give memAvail 800 and addMem
        // 800*90/100/2 = 360. Each client gets 460, freeMemory becomes 80, decreaseLimit 16 and
        // increaseLimit 240.
        long addMem = memAvail * optimalMemoryRatio/100 / clients.size();
        decreaseLimit = memAvail * decreaseMemoryRatio/100;
        increaseLimit = memAvail * increaseMemoryRatio/100;
        
        long allocated = 0;
        for (Iterator clientIt = clients.keySet().iterator(); clientIt.hasNext(); ) {
            IMemoryClient client = (IMemoryClient) clientIt.next();
            long newSize = Math.min(client.getMinMemory() + addMem, client.getMaxMemory());
            Long actual = (Long)allocations.get(client);
            // Only clients whose size changes are notified.
            if (newSize != actual.longValue()) {
                client.setMemorySize(newSize);
                allocations.put(client, new Long(newSize));
            }
            allocated += newSize;
        }
        freeMemory = totalMemory - allocated;
        
        if (debug) System.out.println("optimization finished: freeMemory=" +freeMemory + ", totalMemory=" + totalMemory);
        
        return freeMemory;
    }


	@Override
	public IManagementStrategy createSubstrategy() {
		// The substrategy forwards registration and updates to this instance, so all substrategies
		// draw on one shared budget.
		return new FlatSubstrategy(this);
	}
}
