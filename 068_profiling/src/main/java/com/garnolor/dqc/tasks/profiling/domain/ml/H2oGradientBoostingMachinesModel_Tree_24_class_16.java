/*
 * Evaluates one decision tree over a row, combining thresholds on columns 5, 27, 30 and 55 with
 * bit-set tests on integer codes in columns 31 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_16 {
   static final double score0(double[] data) {
      // Needs at least 56 values. data[55] of 0.5 or more returns 0.05621511; GRPSPLIT2 is checked
      // with offset 6, so code k there is read from bit k minus 6.
      return data[55] < 0.5D ? (data[5] < 4.556636333465576D ? (data[27] < 0.003906250465661287D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09581172F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.09569608F : -0.09569479F)) : 0.09783631F) : (!GenModel.bitSetContains(GRPSPLIT2, 6, (int)data[47]) ? (data[30] < 0.9140626192092896D ? (data[27] < 0.01562500186264515D ? -0.0959188F : -0.09584435F) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? -0.097168714F : -0.09581855F)) : 0.08116444F)) : 0.05621511F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -1, -1, -41, -1, 127, -65, -9, -1, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -35, -1, 63, -1, -1, -1, -1, 25};
   public static final byte[] GRPSPLIT2 = new byte[]{3, 56, 2, 8, 96};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -5, -1, -1, -1, 3};
}
