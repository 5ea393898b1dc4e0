package com.garnolor.dqc.model.monitoring;

/**
 * Base of all counters: a named counter measured in one unit.
 */
public abstract class BaseCounter
{
   /**
    * Unit a counter value is measured in. DATE counters hold a time in milliseconds, 0 when
    * the time has not been set yet.
    */
   public enum Unit
   {
      RECORD,
      DATE,
      WORKUNIT,
      MILISECOND,
      BYTE
   }
   
   /**
    * Protected and not final, so subclasses can still change the name and unit after construction.
    */
   protected String name;
   protected Unit unit;
   
   /**
    * Name and unit are stored as given; null is not rejected here.
    */
   protected BaseCounter(String name, Unit unit)
   {
      this.name = name;
      this.unit = unit;
   }
   
   public String getName()
   {
      return name;
   }
   
   public Unit getUnit()
   {
      return unit;
   }
   
   /**
    * Returns a copy of this counter with the same name, unit and value.
    */
   public abstract Object createCopy();
   
   /**
    * Sets the counter back to its initial value.
    */
   public abstract void reset();
}
