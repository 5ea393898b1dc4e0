/*
 * Divides a fixed total of memory among registered clients, each tracked by a DefaultReporter.
 * optimizeMemory clamps allocations to each client's maximum and scores the clients, then grows
 * the lowest-scoring eighth with memory taken from the rest, highest score first. updateMemory
 * goes through the manager given to setMemoryManager, so that manager has to be set first.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;
import com.garnolor.dqc.commons.memory.IMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.memory.IMemoryManagerSupport;
import com.garnolor.dqc.commons.memory.IMemoryReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DefaultStrategy implements IManagementStrategy {

    private long totalMemory;
    private long freeMemory;
    private Map managedItems;
    private IMemoryManager manager;

    public DefaultStrategy(long totalMemory) {
        this.totalMemory = totalMemory;
        this.freeMemory = totalMemory;
        managedItems = new HashMap();
    }

    public void setMemoryManager(BaseMemoryManager manager) {
        this.manager = manager;
    }

    public IManagementStrategy createSubstrategy() {
        return null;
    }

    /**
     * Registering the same client again replaces its reporter with a fresh one whose counters
     * start at zero.
     */
    public IMemoryReporter register(IMemoryClient client) {
        DefaultReporter reporter = new DefaultReporter(client, this);
        managedItems.put(client, reporter);
        return reporter;
    }

    public void unregister(IMemoryClient client) {
        managedItems.remove(client);
    }


    public IMemoryManagerSupport[] getManagedItems() {
        IMemoryManagerSupport[] result = new IMemoryManagerSupport[managedItems.size()];
        int i = 0;
        for (Iterator it = managedItems.values().iterator(); it.hasNext(); ) {
            result[i++] = (DefaultReporter) it.next();
        }
        return result;
    }

    public long getAllocatedMemory(IMemoryClient client) {
        // A client that was never registered has no reporter, so the next call throws a
        // NullPointerException.
        IMemoryReporter reporter = (IMemoryReporter) managedItems.get(client);
        return reporter.getAllocatedMemory();
    }


    public synchronized long optimizeMemory() {
        // Allocations are recounted from scratch: after the loop, free memory is the total minus
        // what the clamped items hold.
        freeMemory = totalMemory;

        SortedList sortedList = new SortedList();
        for (Iterator i = managedItems.values().iterator(); i.hasNext(); ) {
            DefaultReporter item = (DefaultReporter) i.next();

            // change allocation if item wants too much memory
            long size = item.getAllocatedMemory();
            long max = item.getMemoryClient().getMaxMemory();
            if (size > max) {
                item.setMemorySize(max);
            }
            freeMemory -= item.getAllocatedMemory();

            long score = countScore(item);
            sortedList.add(score, item);
        }
        // The bottom eighth by score gets more memory. With 16 items, 16 >> 3 is 2; with fewer
        // than 8 items it is 0, so the pass only clamps.
        List badItems = sortedList.sortAsc().subList(0, managedItems.size() >> 3);
        // Donors in descending score order; sortDesc reverses a fresh ascending sort.
        List goodItems = sortedList.sortDesc();

        for (Iterator i = badItems.iterator(); i.hasNext(); ) {
            DefaultReporter item = (DefaultReporter) i.next();

            // Each bad item is taken out of the donor list before it asks for memory, so it cannot
            // give to itself.
            goodItems.remove(item);

            long total = item.getAllocatedMemory();
            long min = item.getMemoryClient().getMinMemory();
            long max = item.getMemoryClient().getMaxMemory();

            // Below its minimum, the item asks for exactly the missing amount; if the donors
            // cannot cover that, its allocation is left unchanged.
            if (total < min) {
                long size = min - total;
                if (makeFreeMemory(size, goodItems)) {
                    freeMemory -= size;
                    item.setMemorySize(min);
                } else {
                    System.err.println("Not enough memory!");
                }
            } else if (total < max) {
                      // Otherwise it grows by an eighth of its size, capped at its headroom to
                      // max: total 800 and max 1000 give min(100, 200) = 100, so the new size is
                      // 900.
                      long newMem = Math.min(total >> 3, max - total);
                    if (makeFreeMemory(newMem, goodItems)) {
                        freeMemory -= newMem;
                        item.setMemorySize(total + newMem);
                    }
            }
        }
        return freeMemory;
    }

    /**
     * Takes memory from donors in list order, each down to its minimum, until freeMemory covers
     * size; the caller then deducts size. Example: free 10, size 50; a donor at 100 with min 80
     * gives 20, and one at 200 with min 50 gives the remaining 30, so free ends at 10. Donors
     * already cut before a false return stay cut.
     */
    private synchronized boolean makeFreeMemory(long size, List bigItems) {
        if (size <= freeMemory) {
            return true;
        }
        for (Iterator it = bigItems.iterator(); it.hasNext(); ) {
            DefaultReporter item = (DefaultReporter) it.next();
            long total = item.getAllocatedMemory();
            long min = item.getMemoryClient().getMinMemory();
            long available = total - min;
            if (available >= size) {
                freeMemory += size;
                item.setMemorySize(total - size);
                return true;
            } else {
                freeMemory += available;
                item.setMemorySize(min);
                size -= available;
            }
        }
        return false;
    }


    /**
     * Weights full reports by allocation, adds used memory, scales by 100, then adds accesses:
     * full 2, allocation 500, used 300 and access 7 give (1000 + 300) * 100 + 7 = 130007.
     */
    private long countScore(DefaultReporter item) {
        long memSize = item.getAllocatedMemory();
        long usedSize = item.getUsedMemory();
        return ((((item.getFullCounter() * memSize) + usedSize) * 100) + item.getAccessCounter());
    }


    /**
     * Ignores the client, reruns the manager's optimization and always returns 0.
     */
    public long updateMemory(IMemoryClient client) {
        manager.optimizeMemory();
        return 0;
    }

    private class SortedList {
        private class Entry {
            private long key;
            private Object item;

            public Entry(long key, Object item) {
                this.key = key;
                this.item = item;
            }
        }

        private List list = new ArrayList();

        public void add(long key, Object item) {
            Entry entry = new Entry(key, item);
            list.add(entry);
        }

        public List sortAsc() {
            Object[] a = list.toArray();
            // Arrays.sort on objects is stable, so equal scores keep their insertion order.
            Arrays.sort(a, new Comparator() {
                public int compare(Object o1, Object o2) {
                    long key1 = ((Entry) o1).key;
                    long key2 = ((Entry) o2).key;
                    return key1 < key2 ? -1 : key1 == key2 ? 0 : 1;
                }
            });

            List result = new ArrayList(list.size());
            ListIterator it = list.listIterator();
            for (int i = 0; i < a.length; i++) {
                it.next();
                // Writes the sorted entries back into the list, which stays in ascending order
                // afterwards.
                it.set(a[i]);
                result.add(((Entry) a[i]).item);
            }
            return result;
        }

        public List sortDesc() {
            List result = sortAsc();
            Collections.reverse(result);
            return result;
        }

    }
}
