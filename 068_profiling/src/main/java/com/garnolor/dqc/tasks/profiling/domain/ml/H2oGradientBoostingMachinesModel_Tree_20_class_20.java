/*
 * Evaluates one fixed decision tree over a numeric feature array. Nested threshold tests and
 * category bit-set tests pick a single float leaf, which is widened to double and returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_20 {
   static final double score0(double[] data) {
      // A NaN in data[59] fails the < test and goes to the data[7] branch. There, for example,
      // data[7]=1.3 is not below 1.2211 and gives 0.1411332.
      double pred = data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[33]) ? (data[22] < 0.0011458334047347307D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[1] < 937.5D ? -0.096084364F : -0.09655626F) : (data[37] < 4995.0D ? -0.09598518F : -0.0963877F)) : -0.0972957F) : 0.09305622F) : (data[7] < 1.2211147546768188D ? 0.091299005F : 0.1411332F);
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-21, -34, 127, -42, -17, -1, -17, -1, -4, 9};
   public static final byte[] GRPSPLIT1 = new byte[]{63, 111, -73, -2, -1, 7};
}
