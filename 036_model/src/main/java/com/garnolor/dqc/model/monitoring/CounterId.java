package com.garnolor.dqc.model.monitoring;

import java.util.Arrays;

/**
 * Identifies a counter group by name. Subclasses add the step or connection the group belongs to.
 */
public class CounterId
{
   /**
    * Kind of element a counter group is kept for.
    */
   public enum Type
   {
      STEP_TYPE,
      CONNECTION_TYPE
   }
   
   /**
    * The label parts {"a", "b"} give the unique id "a|b".
    */
   private static final String UNIQUE_ID_DELIMITER = "|";
   
   protected String name;
   
   public CounterId(String name)
   {
      this.name = name;
   }
   
   public String getName()
   {
      return name;
   }
   
   /**
    * Returns the parts that label the group, the name first.
    */
   public String[] getLabelName()
   {
      // Subclasses that add parts must keep the name first; hashCode relies on it.
      return new String[] {name};
   }
   
   /**
    * Returns the part of the id that tells this group from its sibling groups.
    */
   public String getPartName()
   {
      return name;
   }
   
   /**
    * Returns a string made of all label parts, used as a key for the group.
    */
   public String getUniqueID()
   {
      // Parts are joined unescaped, so a part that itself holds "|" can give the same id as a
      // different split.
      return String.join(UNIQUE_ID_DELIMITER, getLabelName());
   }
   
   public Object createCopy()
   {
      return new CounterId(name);
   }
   
   /**
    * Ids are equal when they are of the same class and have the same label parts.
    */
   public boolean equals(Object obj)
   {
      // Comparing exact classes makes a base id and a subclass id with the same labels unequal.
      return obj != null && obj.getClass() == getClass()
            && Arrays.equals(((CounterId)obj).getLabelName(), getLabelName());
   }
   
   public int hashCode()
   {
      // Hashing the name alone agrees with equals, because equal ids have equal label parts and
      // the name comes first.
      return name.hashCode();
   }
   
   public String toString()
   {
      return name;
   }
}
