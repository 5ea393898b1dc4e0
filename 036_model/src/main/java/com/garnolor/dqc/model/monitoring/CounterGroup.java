package com.garnolor.dqc.model.monitoring;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Named tree of counters: subgroups plus numeric and incremental counters, each keyed by name.
 */
public class CounterGroup
{
   private Map groups = new HashMap();
   private Map numCounters = new HashMap();
   private Map incNumCounters = new HashMap();
   private CounterId id;

   public static final String CONNECTION = "Connection";
   public static final String CONNECTION_RECORDS = "processed";
   
   public static final String DATE_START_COUNTER = "started";
   public static final String DATE_END_COUNTER = "finished";
   
   public static final String STEP = "step";
   
   /**
    * Takes the given maps and id as they are, without copying. Used by createCopy after it has
    * copied them.
    */
   private CounterGroup(CounterId id, Map groups, Map numCounters, Map incNumCounters)
   {
      this.id = id;
      this.groups = groups;
      this.numCounters = numCounters;
      this.incNumCounters = incNumCounters;
   }
   
   public CounterGroup(CounterId id)
   {
      // The id is copied so later changes to the caller's id do not affect this group.
      this.id = (CounterId)id.createCopy();
   }
   
   public NumCounter[] getNumCounters()
   {
      return (NumCounter[])numCounters.values().toArray(new NumCounter[numCounters.size()]);
   }
   
   public IncrementalNumCounter[] getIncNumCounters()
   {
      return (IncrementalNumCounter[])incNumCounters.values().toArray(new IncrementalNumCounter[incNumCounters.size()]);
   }
   
   public CounterGroup[] getGroups()
   {
      return (CounterGroup[])groups.values().toArray(new CounterGroup[groups.size()]);
   }
   
   /**
    * Creates and returns a new num counter. 
    * @param name
    * @param unit
    * @return the created num counter
    */
   public NumCounter createNumCounter(String name, BaseCounter.Unit unit)
   {
      
      // The counter is built before the checks, so a failed assertion discards it.
      NumCounter n = new NumCounter(name, unit);
      
      AssertUtil.assertNotNull(name, "Num counter name must be not null");
      AssertUtil.assertFalse(numCounters.containsKey(name), "Names of num counters in counter group must be unique");
      
      numCounters.put(name, n);
      
      return n;
   }
   
   public void removeNumCounter(String name)
   {
      // Removing an unknown name fails the assertion instead of being ignored.
      AssertUtil.assertTrue(numCounters.containsKey(name), "Num counter not found");
      numCounters.remove(name);
   }
   
   public IncrementalNumCounter createIncNumCounter(String name, BaseCounter.Unit unit)
   {
      IncrementalNumCounter n = new IncrementalNumCounter(name, unit);
      
      AssertUtil.assertNotNull(name, "Incremental num counter name must be not null");
      AssertUtil.assertFalse(incNumCounters.containsKey(name), "Names of incremental num counters in counter group must be unique");
      
      incNumCounters.put(name, n);
      
      return n;
   }
   
   public void removeIncNumCounter(String name)
   {
      AssertUtil.assertTrue(incNumCounters.containsKey(name), "Incremental num counter not found");
      incNumCounters.remove(name);
   }
   
   public CounterGroup createSubGroup(String name)
   {
      return createSubGroup(new CounterId(name));
   }
   
   /**
    * Creates and returns a new subgroup in this group.
    * @param name
    * @return the created subgroup
    */
   public CounterGroup createSubGroup(CounterId name)
   {
      // Keyed by the CounterId object. addSubGroup keys by a unique id string, so the two key
      // kinds do not match one another; compareSubGroups keeps the key it finds.
      CounterGroup subGroup = new CounterGroup(name);
      AssertUtil.assertNotNull(name, "Subgroup name must be not null");
      AssertUtil.assertFalse(groups.containsKey(name), "Names of subgroups in counter group must be unique");
      
      groups.put(name, subGroup);
      
      return subGroup;
   }
   
   /**
    * Adds a subgroup to this group.
    * @param subGroup 
    */
   public void addSubGroup(CounterGroup subGroup)
   {
      String name = subGroup.getId().getUniqueID();
      AssertUtil.assertNotNull(name, "Subgroup name must be not null");
      AssertUtil.assertFalse(groups.containsKey(name), "Names of subgroups in counter group must be unique");
      
      groups.put(name, subGroup);
   }
   
   /**
    * Recursively resets all counters of this group and its subgroups.
    */
   public void reset()
   {
      resetCounters(numCounters);
      resetCounters(incNumCounters);
      
      for (Iterator it = groups.values().iterator(); it.hasNext();)
      {
         CounterGroup group = (CounterGroup)it.next();
         group.reset();
      }
   }
   
   private static void resetCounters(Map couters)
   {
      for (Iterator it = couters.values().iterator(); it.hasNext();)
      {
         // Incremental counters are NumCounters, so one loop resets both maps. Their reset
         // override also clears the max value.
         NumCounter counter = (NumCounter)it.next();
         counter.reset();
      }
   }
   
   /**
    * Creates copy of the counter group and returns it.
    * @return the copy of this counter group
    */
   public CounterGroup createCopy()
   {
      // Deep copy of subgroups and counters. The id is shared with the original, not copied.
      Map copiedGroups = new HashMap();
      for (Iterator it = groups.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry entry = (Map.Entry)it.next();
         copiedGroups.put(entry.getKey(), ((CounterGroup)entry.getValue()).createCopy());
      }

      Map copiedNumCounters = new HashMap();
      for (Iterator it = numCounters.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry entry = (Map.Entry)it.next();
         copiedNumCounters.put(entry.getKey(), ((NumCounter)entry.getValue()).createCopy());
      }
      
      Map copiedIncNumCounters = new HashMap();
      for (Iterator it = incNumCounters.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry entry = (Map.Entry)it.next();
         copiedIncNumCounters.put(entry.getKey(), ((IncrementalNumCounter)entry.getValue()).createCopy());
      }
      
      return new CounterGroup(id, copiedGroups, copiedNumCounters, copiedIncNumCounters);
   }
   
   private boolean compareNumCounters(Map numCounters, Map newGroupNumCounters, Map comparedWithGroupNumCounters)
   {
      boolean diffed = false;
      for (Iterator it = numCounters.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry numCounterEntry = (Map.Entry)it.next();
         NumCounter comparedWithNumCounter = (NumCounter)comparedWithGroupNumCounters.get(numCounterEntry.getKey());
         // A counter missing from the other group, or with a different value, is copied into the
         // diff. Counters that exist only in the other group are ignored.
         NumCounter comparedCounter = ((NumCounter)numCounterEntry.getValue()).getDiff(comparedWithNumCounter);
         
         if (comparedCounter != null)
         {
            newGroupNumCounters.put(comparedCounter.name, comparedCounter);
            diffed = true;
         }
      }
      return diffed;
   }
   
   private boolean compareSubGroups(CounterGroup newGroup, CounterGroup comparedWithGroup)
   {
      boolean diffed = false;
      for (Iterator it = groups.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry groupEntry = (Map.Entry)it.next();
         CounterGroup comparedWithSubGroup = (CounterGroup)comparedWithGroup.groups.get(groupEntry.getKey());
         CounterGroup comparedSubGroup = ((CounterGroup)groupEntry.getValue()).getDiff(comparedWithSubGroup);
         
         if (comparedSubGroup != null)
         {
            newGroup.groups.put(groupEntry.getKey(), comparedSubGroup);
            diffed = true;
         }
      }
      return diffed;
   }
   
   /**
    * Returns difference of this counter group to the given counter group as counter group.
    * The difference consists of subgroup entries, subcounter entries that are either
    * newly added to this group or have differences. If some subcounter has no difference
    * but one of it's subgroups has that subgroup will contain just the difference.
    * @param comparedWithGroup as counter group
    * @return the difference, or null if there is none
    */   
   public CounterGroup getDiff(CounterGroup comparedWithGroup)
   {
      // With nothing to compare against, the whole group counts as new.
      if (comparedWithGroup == null)
      {
         return createCopy();
      }
      
      boolean diffed = false;  // indicates that some diff was found
      
      CounterGroup newGroup = new CounterGroup((CounterId)id.createCopy());
      
      if (compareNumCounters(numCounters, newGroup.numCounters, comparedWithGroup.numCounters))
      {
         diffed = true;
      }
      
      if (compareNumCounters(incNumCounters, newGroup.incNumCounters, comparedWithGroup.incNumCounters))
      {
         diffed = true;
      }
      
      if (compareSubGroups(newGroup, comparedWithGroup))
      {
         diffed = true;
      }
      
      // Null means no counter or subgroup changed. An empty diff group is never returned.
      return diffed ? newGroup : null;
   }
   
   public CounterId getId()
   {
      return this.id;
   }
}
