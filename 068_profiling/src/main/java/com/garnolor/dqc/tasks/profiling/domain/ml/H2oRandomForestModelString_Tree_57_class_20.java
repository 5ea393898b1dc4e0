/*
 * Returns 1.0 when the data[31] level is in GRPSPLIT0 under offset 16; otherwise data[22] and
 * data[59] choose between 0.0 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_20 {
   static final double score0(double[] data) {
      double pred;
      // The int cast turns a NaN in data[31] into 0, and 0 is then the level that gets checked.
      if(!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[31])) {
         if(data[22] < 0.001205251319333911D) {
            pred = 0.0F;
         } else if(data[59] < 0.5D) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)79, (byte)-95, (byte)-3, (byte)101, (byte)-15, (byte)-65, (byte)123, (byte)16, (byte)2};
}
