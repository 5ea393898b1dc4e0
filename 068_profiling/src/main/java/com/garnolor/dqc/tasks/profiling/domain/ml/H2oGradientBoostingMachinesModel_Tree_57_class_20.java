/*
 * Evaluates a fixed decision tree of category tests on data[35] and data[34], followed by numeric
 * splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_20 {
   static final double score0(double[] data) {
      // A data[6] equal to 10.0 returns 0.07662511 without any further test.
      double pred = data[6] != 10.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35]) ? (!GenModel.bitSetContains(GRPSPLIT1, 16, (int)data[34]) ? (data[4] < 4273.5 ? (data[10] != 2.0 ? -0.09565632F : -0.095665134F) : (data[1] < 886.5 ? -0.09578798F : -0.09565687F)) : 0.09566137F) : 0.09569184F) : 0.07662511F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{43, -112, 52, 8, -120, 112, -122};
   public static final byte[] GRPSPLIT1 = new byte[]{85, 25, -126, 80, 108, -79, 82, -87};
}
