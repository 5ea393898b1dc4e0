/*
 * Picks the output of a single decision tree for one feature row: score0 runs nested bit-set
 * lookups on the category codes in data[31], data[33], data[35], data[47] and data[49], plus one
 * numeric cut on data[5], and returns the leaf float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_19 {
  static final double score0(double[] data) {
    // GenModel.bitSetContains receives the table, a bit offset and the value truncated to int. The
    // root uses offset 33 with a one-byte table, and any code it contains returns 0.30663157
    // directly. The exact 0.0F leaf is reached when data[47] is in GRPSPLIT1 but in neither
    // GRPSPLIT7 nor GRPSPLIT8.
    return !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[49]) ? -0.09943356F : -0.099252515F) : (data[5] < 44.528106689453125 ? -0.09902588F : -0.09864565F)) : (!GenModel.bitSetContains(GRPSPLIT5, 2, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int)data[35]) ? -0.09874117F : -0.09872653F) : -0.09864705F)) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT9, 0, (int)data[47]) ? -0.09867823F : -0.098764665F)) : -0.098571345F)) : 0.30663157F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -68, 75, 63, -65, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, -17, -65, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{63, -1, -105, 126, -2};
  public static final byte[] GRPSPLIT4 = new byte[]{-2, -9, -1, 15};
  public static final byte[] GRPSPLIT5 = new byte[]{-105, 56, 2, -68, -2, -69, -1, -1, -4, 4};
  public static final byte[] GRPSPLIT6 = new byte[]{-17, -3, 125, -9, -1, -1, -1, -1, 127};
  public static final byte[] GRPSPLIT7 = new byte[]{-55, -121, -23, -59, -61, 30};
  public static final byte[] GRPSPLIT8 = new byte[]{-1, -1, -10, -1, -1, 15};
  public static final byte[] GRPSPLIT9 = new byte[]{-1, -1, -10, -1, -1};
}
