/*
 * Evaluates a decision tree over d. An exact d[6] of 3.0 returns 0.09506958 directly. Other rows
 * split on d[5] and d[42], then on category bit sets keyed by d[31] and d[47], or return a fixed
 * leaf. Uses nested if blocks at the top and conditional expressions below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_16 {
   static final double score0(double[] d) {
      double pred;
      if(d[6] != 3.0D) {
         if(d[5] < 4.556636333465576D) {
            // For example, d[6]=1, d[5]=2 and d[43]=90 skip the bit-set test and return
            // 0.09646501.
            pred = d[43] < 88.33705139160156D?(GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[31])?0.0625349F:(d[37] < 5.0D?-0.09565647F:-0.09566897F)):0.09646501F;
         } else if(d[42] < 98.89666748046875D) {
            // GRPSPLIT1 is looked up with offset 6 and GRPSPLIT2 with offset 0, both on the same
            // d[47] code. Only a GRPSPLIT1 hit gives the positive 0.08345916.
            pred = GenModel.bitSetContains(GRPSPLIT1, 6, (int)d[47])?0.08345916F:(GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[47])?-0.09568783F:-0.09684571F);
         } else {
            pred = -0.09600585F;
         }
      } else {
         pred = 0.09506958F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-17, (byte)-97, (byte)-1, (byte)-41, (byte)-1, (byte)127, (byte)-65, (byte)-73, (byte)-33, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)35, (byte)33, (byte)2, (byte)8};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-3, (byte)-1, (byte)-1, (byte)7};
}
