/*
 * Evaluates one regression tree over the input row in which most splits are categorical. Codes
 * cast from data[49], data[47], data[48], data[31] and data[32] are tested for membership in the
 * nine GRPSPLIT bit sets, and the reached leaf value is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_19 {
  static final double score0(double[] data) {
    // GenModel.bitSetContains subtracts the offset argument from the code and checks that bit.
    // Codes below the offset or beyond the array's bit count test false, so they take the negated
    // (true) branch of each ternary.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? -0.09905218f : -0.098978065f ) : ( data[5] < 44.528106689453125 ? -0.098624095f : -0.098177716f ) ) : ( !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? ( !GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32]) ? -0.09840555f : -0.098301575f ) : -0.098172575f ) ) : ( !GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? ( data[6] < 16.5 ? -0.09830639f : ( !GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47]) ? -0.09821115f : -0.098248355f ) ) : -0.09803943f ) ) : 0.23629302f );
    return pred;
  }
  /**
   * With offset 33 and one byte of eight bits, GRPSPLIT0 spans codes 33 to 40; any other code in
   * data[49] falls outside the set.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -76, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{63, -1, -105, 126};
  public static final byte[] GRPSPLIT4 = new byte[]{-2, -33, -11, 7};
  public static final byte[] GRPSPLIT5 = new byte[]{63, -20, 36, -46, -97, -91, 15, 126, -113, 27, 2};
  public static final byte[] GRPSPLIT6 = new byte[]{-1, -1, -1, -1, -33, -1, -1, -1, -1, -65, 15};
  public static final byte[] GRPSPLIT7 = new byte[]{-55, -105, -5, -59, 67, 30};
  public static final byte[] GRPSPLIT8 = new byte[]{-1, -33, -1, -10, -31};
}
