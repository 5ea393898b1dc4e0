/*
 * Scores one row with a fixed decision tree whose first splits test the category codes of data[45]
 * and data[44] against bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_8 {
   static final double score0(double[] data) {
      // A NaN in data[10] passes the != 2.0 test; data[10] = 2 with data[37] = 1000 gives
      // -0.09565505.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45]) ? (data[10] != 2.0D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44]) ? (data[9] < 11.5D ? (data[9] < 8.5D ? -0.09565241F : -0.09565367F) : (data[5] < 15.226545333862305D ? -0.09565359F : -0.095652446F)) : 0.09565284F) : (data[37] < 937.5D ? -0.09565334F : -0.09565505F)) : 0.09565461F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{32, -60, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 8, 3, 0};
}
