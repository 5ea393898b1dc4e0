/*
 * Runs a three-test decision tree on data[28], data[85] and a group split on data[31], and returns
 * 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_8 {
   static final double score0(double[] data) {
      double pred;
      if(data[28] < 9.765626164153218E-4D) {
         if(data[85] < 0.5D) {
            // The data[31] level is checked against GRPSPLIT0 with offset 26, and only a member
            // yields 1.0 here.
            if(!GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31])) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)3, 0, (byte)6, 0, 0, 0, (byte)56, (byte)1};
}
