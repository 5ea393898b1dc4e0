/*
 * Maps a feature row to one leaf score. Column 0 is split at 601.5 and again at 300.5, and only
 * one lookup, on category column 49, is used.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_12 {
   static final double score0(double[] data) {
      // The two positive leaves need a data[0] of 601.5 or more and a data[8] of 33 or more, and
      // data[30] then chooses 0.08564151 or 0.0959587.
      return data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.095744714F : -0.095671006F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.09567159F : (data[7] < 1.082413911819458 ? -0.09566225F : -0.095674984F))) : -0.097229354F) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.09566903F : -0.09567645F) : -0.09568666F) : -0.095693834F) : (data[30] < 0.5859375596046448 ? 0.08564151F : 0.0959587F));
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -1, 15};
}
