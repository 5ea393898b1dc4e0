/*
 * Hands out one shared counter group per counter id, creating it on first request, and lets all
 * groups be reset or copied as a snapshot. Every access to the map holds the repository's own
 * lock.
 */
package com.garnolor.dqc.model.monitoring;

import com.garnolor.dqc.model.environment.IMonitoringSupportAndRepository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MonitoringRuntimeRepository implements IMonitoringSupportAndRepository
{
   private Map groups = new HashMap();
   
   public CounterGroup getCounterGroup(CounterId id)
   {
      synchronized (this)
      {
         if (groups.containsKey(id))
         {
            return (CounterGroup)groups.get(id);
         }
         CounterGroup newGroup = new CounterGroup(id);
         // Stores a copy of the id as the key, separate from the caller's object; finding the
         // group again relies on CounterId equals and hashCode.
         groups.put(id.createCopy(), newGroup);
         return newGroup;
      }
   }
   
   public synchronized void reset()
   {
      for (Iterator it = groups.values().iterator(); it.hasNext();)
      {
         CounterGroup group = (CounterGroup)it.next();
         group.reset();
      }
   }
   
   public CounterGroup[] getCopyOfGroups()
   {
      CounterGroup[] retGroups;
      synchronized (this)
      {
         retGroups = new CounterGroup[groups.values().size()];
         int i = 0;
         for (Iterator it = groups.values().iterator(); it.hasNext();)
         {
            // Deep copies taken under the lock give a snapshot that later counting does not
            // change.
            retGroups[i] = ((CounterGroup)it.next()).createCopy();
            i++;
         }
      }
      return retGroups;
   }
}
