/*
 * Identifies one step's counter by the counter name and the step id; copying, labelling and
 * hashing use both.
 */
package com.garnolor.dqc.model.monitoring;

public class StepCounterId extends CounterId
{
   private String stepId;
  
   public StepCounterId(String name, String stepId)
   {
      super(name);
      this.stepId = stepId;      
   }
   
   public static Type getType() {
	   return CounterId.Type.STEP_TYPE;
   }
   
   public String toString()
   {
	  // Appends the step id to the base text after a colon.
	  return super.toString() + ":" + stepId;
   }
  
   public String[] getLabelName() {
	   return new String[] {name, stepId}; 
   }
	 
   /**
    * equals comes from CounterId, which compares the label parts, name and step id.
    */
   public int hashCode()
   {
      // Uses plain concatenation, so name ab with step c hashes the same as name a with step bc.
      return (name + stepId).hashCode();
   }
   
   public String getPartName() {
	   return stepId;
   }

   public Object createCopy() {
	   return new StepCounterId(name, stepId);
   }
}
