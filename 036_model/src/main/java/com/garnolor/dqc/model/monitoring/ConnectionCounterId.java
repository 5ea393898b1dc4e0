/*
 * Identifies a counter for one connection between two steps by the counter name, the output step
 * and end point, and the input step and end point. Copying, labelling, hashing and printing all
 * draw on these five strings.
 */
package com.garnolor.dqc.model.monitoring;

public class ConnectionCounterId extends CounterId
{
   private final String outEndPoint;
   private final String outStepId;
   private final String inEndPoint;
   private final String inStepId;
   
   public ConnectionCounterId(String name, String inEndPoint, String inStepId, String outEndPoint, String outStepId)
   {
      super(name);
      this.outEndPoint = outEndPoint;
      this.outStepId = outStepId;
      this.inEndPoint = inEndPoint;
      this.inStepId = inStepId;
   }
   
   public Object createCopy()
   {
      // The arguments stay in the constructor's input-first order, so the copy keeps each side
      // where it was.
      return new ConnectionCounterId(name, inEndPoint, inStepId, outEndPoint, outStepId);
   }
   
   public static Type getType() {
	   return CounterId.Type.CONNECTION_TYPE;
   }
   
   public String toString()
   {
      // Prints the output side first: name c, out step A, end point o, in step B and end point i
      // print as "c: A[o] - B[i]".
      return name + ": " + outStepId + "[" + outEndPoint + "] - " + inStepId + "[" + inEndPoint + "]";
   }
   
   public String[] getLabelName() {
      // The label order is name, output step, output end point, input step, input end point.
      return new String[] {name, outStepId, outEndPoint, inStepId, inEndPoint};
   }

   /**
    * super.equals already compares all label parts; a null output field here throws
    * NullPointerException.
    */
   public boolean equals(Object obj)
   {
      return obj != null && obj instanceof ConnectionCounterId && super.equals(obj)
            && ((ConnectionCounterId)obj).outEndPoint.equals(this.outEndPoint)
            && ((ConnectionCounterId)obj).outStepId.equals(this.outStepId);
   }
   
   public int hashCode()
   {
      // Null fields are joined as the text null, so hashing does not throw on them.
      return (name + inEndPoint + inStepId + outEndPoint + outStepId).hashCode();
   }
   
   public String getPartName() {
	   // Puts the input side first, the reverse of toString, for example "i,B,o,A".
	   return inEndPoint + "," + inStepId + "," + outEndPoint + "," + outStepId;
   }
}
