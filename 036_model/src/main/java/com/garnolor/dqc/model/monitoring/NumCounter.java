/*
 * Holds a named counter value in an AtomicLong so it can be read and updated from several threads.
 * It can also copy itself or report a difference against another counter.
 */
package com.garnolor.dqc.model.monitoring;

import java.util.concurrent.atomic.AtomicLong;

public class NumCounter extends BaseCounter
{
   protected AtomicLong value = new AtomicLong();
   
   public NumCounter(String name, BaseCounter.Unit unit)
   {
      this(name, 0, unit);
   }
   
   protected NumCounter(String name, long value, BaseCounter.Unit unit)
   {
      super(name, unit);
      this.value.set(value);
   }

   public long getValue()
   {
      return value.get();
   }
   
   public void setValue(long value)
   {
      this.value.set(value);
   }
   
   public Object createCopy()
   {
      return new NumCounter(name, value.get(), unit);
   }
   
   public NumCounter getDiff(NumCounter comparedCounter)
   {
      // Returns a copy of this counter when the other is null or holds a different value; for
      // example, 7 against 5 gives a copy holding 7, while equal values give null.
      return (comparedCounter == null || comparedCounter.value.get() != this.value.get()) ? (NumCounter)createCopy() : null;
   }
   
   public String toString()
   {
      return name + "=" + value;
   }
   
   public void reset()
   {
      value.set(0);
   }
}
