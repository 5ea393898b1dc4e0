/*
 * Scores one fixed decision tree over d, splitting first on d[0], then on numeric thresholds and
 * two category bit sets read from d[49] and d[31]. The leaf reached is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_12 {
   static final double score0(double[] d) {
      double pred;
      if(d[0] < 601.5D) {
         pred = d[6] < 39.0D?(d[0] < 300.5D?(d[9] < 17.5D?-0.09575154F:-0.09567469F):(GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[49])?(d[7] < 1.082413911819458D?-0.095660746F:-0.0956794F):-0.0956747F)):-0.09755252F;
      } else {
         // Only the d[8] >= 33 branch gives positive leaves. For example, d[0]=700, d[8]=40 and
         // d[30]=0.3 returns 0.08711881, while d[30]=0.7 returns 0.09601947.
         pred = d[8] < 33.0D?(d[10] != 2.0D?(d[42] < 99.90406799316406D?(GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31])?-0.09565536F:-0.095676415F):-0.095691435F):-0.095698975F):(d[30] < 0.5859375596046448D?0.08711881F:0.09601947F);
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-11, (byte)-17, (byte)-3, (byte)-2, (byte)15};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-1, (byte)-9, (byte)-9, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-2, (byte)3};
}
