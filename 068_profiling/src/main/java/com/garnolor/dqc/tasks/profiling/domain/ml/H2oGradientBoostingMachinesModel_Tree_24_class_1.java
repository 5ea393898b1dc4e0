/*
 * Evaluates one decision tree over a row of doubles and returns the float reached by its threshold
 * and bit-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_1 {
   static final double score0(double[] data) {
      // Needs at least 50 values; data[6] equal to 10.0 returns 0.047125515 at once, while
      // data[37] of 469.5 or more on the data[3] >= 173.5 side returns 0.06249004.
      return data[6] != 10.0 ? (data[3] < 173.5D ? (data[42] < 99.49630737304688D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.098788895F : -0.095909305F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? -0.09597995F : 0.10822885F)) : -0.11168271F) : (data[37] < 469.5D ? (data[30] < 0.9921876192092896D ? (data[30] < 0.8371583223342896D ? -0.09575273F : -0.09590577F) : -0.09650391F) : 0.06249004F)) : 0.047125515F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{32, 48, -120, 78};
   public static final byte[] GRPSPLIT1 = new byte[]{127, 111, -11, -2, -1, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, 111, -1, 15};
}
