/*
 * Extends the atomic number counter with a maximum value and a flag that says whether a maximum
 * has been set. StdProgressMonitor uses the maximum as a running total and the count as the
 * progress made.
 */
package com.garnolor.dqc.model.monitoring;

/**
 * Num counter that is increased by increments and may have a maximum value.
 */
public class IncrementalNumCounter extends NumCounter
{
   private static long NO_MAX_VALUE = -1;
   private long maxValue;
   private boolean maxValueSet;
   
   public IncrementalNumCounter(String name, BaseCounter.Unit unit)
   {
      super(name, unit);
      this.maxValueSet = false;
   }
   
   private IncrementalNumCounter(String name, long maxValue, BaseCounter.Unit unit)
   {
      super(name, unit);
      this.maxValue = maxValue;
      this.maxValueSet = true;
   }
   
   /**
    * Increments the value of this counter.
    * @param inc
    */
   public void inc(long inc)
   {
      // The update is atomic, so concurrent increments are not lost; a negative step lowers the
      // count.
      value.addAndGet(inc);
   }
   
   public long getMaxValue()
   {
      return this.maxValue;
   }
   
   public boolean isMaxValueSet()
   {
      return this.maxValueSet;
   }
   
   public void setMaxValue(long maxValue)
   {
      this.maxValue = maxValue;
      this.maxValueSet = true;
   }
   
   public Object createCopy()
   {
      IncrementalNumCounter counter = new IncrementalNumCounter(name, maxValue, unit);
      counter.setValue(value.get());
      return counter;
   }
   
   public String toString()
   {
      return super.toString() + " (maxValue=" + maxValue + ")";
   }
   
   public void reset()
   {
      super.reset();
      // After a reset the maximum reads -1 and is reported as unset, so the next addTotal starts a
      // fresh total.
      maxValue = NO_MAX_VALUE;
      maxValueSet = false;
   }
}
