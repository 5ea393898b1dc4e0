/*
 * Scores a numeric row through one fixed decision tree, with one category set tested on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_12 {
   static final double score0(double[] data) {
      // data[0] is split at 601.5 and again at 300.5. On the right, when data[8] is at least 33,
      // data[30] picks between the two positive leaves: 0.07512158 below 0.5859 and 0.09577733
      // from there up.
      double pred = data[0] < 601.5?(data[6] < 39.0?(data[0] < 300.5?(data[9] < 17.5?-0.095704965F:-0.09566048F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?-0.09566076F:(data[7] < 1.082413911819458?-0.09565651F:-0.09566352F))):-0.09630055F):(data[8] < 33.0?(data[10] != 2.0?(data[43] < 99.88839721679688?(data[39] < 17.5?-0.09566118F:-0.09566453F):-0.09567007F):-0.095676154F):(data[30] < 0.5859375596046448?0.07512158F:0.09577733F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -1, 15};
}
