/*
 * Maps one row of doubles to a single score by walking a fixed decision tree in score0; each test
 * either compares a column with a threshold or checks whether the column's integer code is in one
 * of the GRPSPLIT bit sets. The tables are constants, so calls share no changing state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_8 {
   static final double score0(double[] data) {
      // Needs at least 76 values in data; NaN fails every < test and takes the second branch, and
      // the (int) cast truncates, so 3.7 is looked up as code 3. If data[31]'s code is in
      // GRPSPLIT0, only GRPSPLIT7 is consulted and the result is 0.09712352 or 0.09719239.
      return !GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31]) ? (data[5] < 15.226545333862305D ? (data[37] < 79.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[75] < 0.5D ? -0.095865265F : -0.09571487F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? -0.09570392F : -0.09570441F)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? (data[38] < 1.5D ? -0.096198484F : -0.096038744F) : (!GenModel.bitSetContains(GRPSPLIT4, 2, (int)data[49]) ? -0.0958619F : -0.09571918F))) : (data[1] < 4983.5D ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[47]) ? (data[10] != 1.0D ? -0.095872305F : -0.095777564F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? 0.0F : -0.09579142F)) : -0.096056744F)) : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int)data[31]) ? 0.09712352F : 0.09719239F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{37, 101, 37, -63, 38, 69, -45, -82, -69};
   public static final byte[] GRPSPLIT3 = new byte[]{-65, -1, 91, 63, -1, 15};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -3, -1, -65};
   public static final byte[] GRPSPLIT5 = new byte[]{-1, -98, -65, -65, -33, 1};
   public static final byte[] GRPSPLIT6 = new byte[]{-1, -3, 127, 127, -1, 3};
   public static final byte[] GRPSPLIT7 = new byte[]{3, 0, 2, 0, 0, 0, 8};
}
