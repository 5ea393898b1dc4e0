/*
 * Maps a feature row to one leaf value of a fixed decision tree built from threshold and
 * category-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_7 {
   static final double score0(double[] data) {
      // A NaN in data[23] fails the < test and goes right, where data[8] = 3 yields 0.092390954.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49]) ? (data[23] < 0.9853516817092896D ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[41] < 34.5D ? -0.095653094F : -0.0956542F) : (data[41] < 34.5D ? -0.09565433F : -0.09565247F)) : (data[37] < 915.5D ? -0.0956534F : -0.09565616F)) : (data[8] < 5.5D ? 0.092390954F : (data[25] < 0.0390625037252903D ? (data[2] < 409.5D ? -0.09565353F : -0.09565232F) : -0.09565682F))) : 0.093818605F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{17, 8, 26, 33, 1};
}
