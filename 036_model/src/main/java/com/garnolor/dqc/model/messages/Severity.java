package com.garnolor.dqc.model.messages;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

/**
 * Severities from most to least severe. mostSevere encodes the order explicitly and does not rely
 * on declaration order.
 */
public enum Severity
{
   ERROR,
   SOFT_ERROR,
   WARNING,
   INFO;
   
   public static Severity parseSeverity(String s)
   {
      return EnumHelper.getEnumValue(Severity.class, s);
   }
   
   /**
    * Returns more severe severity of the two. Null values are treated as lowest severity values.
    * @param s1
    * @param s2
    * @return the more severe of the two severities
    */
   public static Severity mostSevere(Severity s1, Severity s2)
   {
      if (s1 == null)
      {
         return s2;
      }
      if (s2 == null)
      {
         return s1;
      }
      
      // Drops the lower one step by step: INFO, then WARNING, then SOFT_ERROR. When both are
      // ERROR, s1 is returned.
      if (s1 == Severity.INFO) return s2;
      if (s2 == Severity.INFO) return s1;
      if (s1 == Severity.WARNING) return s2;
      if (s2 == Severity.WARNING) return s1;
      if (s1 == Severity.SOFT_ERROR) return s2;
      if (s2 == Severity.SOFT_ERROR) return s1;
      
      return s1;
   }
}
