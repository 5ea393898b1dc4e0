/*
 * Evaluates a fixed decision tree that leans on category-set tests. GenModel.bitSetContains checks
 * the int-cast data[47], data[48] and data[31] against the four GRPSPLIT masks.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_13 {
   static final double score0(double[] data) {
      // When data[6] is 17.0, only GRPSPLIT3 membership of data[47] decides the result: a member
      // returns 0.09567041, and anything else returns -0.09565466.
      double pred = data[6] != 17.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? -0.09566623F : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? -0.09565506F : -0.095652394F)) : (data[42] < 99.90406799316406 ? (data[71] < 0.5 ? (data[5] < 15.226545333862305 ? -0.09565627F : -0.095653206F) : (data[41] < 15.5 ? -0.09565993F : -0.09565327F)) : -0.09565564F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09565466F : 0.09567041F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -1, -4, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{126, -1, -1, -1};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -1, -1, -5, -1, -13};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
