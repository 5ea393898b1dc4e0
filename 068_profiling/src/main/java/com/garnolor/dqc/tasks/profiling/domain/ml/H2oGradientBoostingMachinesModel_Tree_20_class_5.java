/*
 * Evaluates one fixed tree that tests data[47] twice, first against GRPSPLIT0 with offset 10 and
 * then against GRPSPLIT1 with offset 0. A three-way threshold split on data[16] follows.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_5 {
   static final double score0(double[] data) {
      // Example: data[16]=0.01 lies between 0.0078125 and 0.0370546 and gives 0.07711996.
      // data[16]=0.001 gives -0.09698111.
      double pred = data[63] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 10, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.098212354F : (data[16] < 0.007812500931322575D ? (data[16] < 0.0024414064828306437D ? -0.09698111F : 0.031712692F) : (data[16] < 0.03705461323261261D ? 0.07711996F : -0.09603045F))) : 0.091483414F) : 0.09900338F;
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{1, 33, -112, 0, 2};
   public static final byte[] GRPSPLIT1 = new byte[]{127, 95, -2, -1, -1, 31};
}
