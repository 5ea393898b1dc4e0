/*
 * Scores a row with one fixed decision tree whose tests compare columns to thresholds or check
 * integer codes against bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_11 {
   static final double score0(double[] data) {
      // Needs at least 48 values. With data[6] of 13.0, only data[37] matters: below 995.5 gives
      // -0.082949504, otherwise 0.09859696.
      return data[6] != 13.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.08026805F : (data[42] < 99.90406799316406D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? -0.09598545F : -0.09579608F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? -0.095701896F : -0.095683604F)) : -0.09619017F)) : (data[37] < 995.5D ? -0.082949504F : 0.09859696F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{63, 127, -89, 127, -1, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -25, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{53, -8, -80, 82, 7, -126, 15, 74, -122, 31, 2};
}
