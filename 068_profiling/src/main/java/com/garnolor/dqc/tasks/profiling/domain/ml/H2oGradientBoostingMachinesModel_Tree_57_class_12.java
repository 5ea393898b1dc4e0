/*
 * Scores the data array with a fixed decision tree rooted at data[0] < 601.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_12 {
   static final double score0(double[] data) {
      // With data[0] at least 601.5, a data[8] of 33.0 or more yields a positive leaf, chosen by
      // data[30].
      double pred = data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.09566187F : -0.09565415F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.09565358F : (data[7] < 1.082413911819458 ? -0.095652714F : -0.09565378F))) : -0.09575722F) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[39] < 17.5 ? -0.095654175F : -0.09565467F) : -0.0956555F) : -0.09565924F) : (data[30] < 0.5859375596046448 ? 0.044238698F : 0.095674224F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -2, 15};
}
