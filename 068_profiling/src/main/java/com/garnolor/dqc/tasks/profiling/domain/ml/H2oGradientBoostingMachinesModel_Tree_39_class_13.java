/*
 * Evaluates a fixed decision tree whose first split is on d[16]. The low side combines category
 * tests on d[47] and d[31] with numeric cut points on d[5], d[7] and d[43]. The high side uses
 * only d[30] and d[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_13 {
   static final double score0(double[] d) {
      double pred;
      if(d[16] < 0.0493164137005806D) {
         // GRPSPLIT1 and GRPSPLIT2 test d[31] with offset 1, and GRPSPLIT3 tests it with offset 0.
         // The same code is therefore looked up at different bit positions in different sets. A
         // fractional d[31] is truncated by the int cast before any lookup.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31])?(d[5] < 16.755889892578125D?(d[7] < 1.6406251192092896D?-0.09568398F:-0.09569723F):-0.09575446F):-0.09565706F):(d[43] < 99.91229248046875D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)d[31])?(d[5] < 15.226545333862305D?-0.09569814F:-0.09566566F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)d[31])?-0.09565534F:-0.09565378F)):-0.095700726F);
      } else {
         // For example, d[16]=0.1 and d[30]=0.5 return 0.09007277. With d[30]=0.9, d[12]=2 gives
         // -0.09567091 and d[12]=5 gives -0.09565492.
         pred = d[30] < 0.7724610567092896D?0.09007277F:(d[12] < 4.5D?-0.09567091F:-0.09565492F);
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)39, (byte)-9, (byte)-2, (byte)-1, (byte)27};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-9, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-25, (byte)-25, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)63, (byte)-4, (byte)-65, (byte)50, (byte)-125, (byte)-91, (byte)-1, (byte)124, (byte)-17, (byte)31, (byte)2};
}
