/*
 * Returns one tree's leaf for the row. Thresholds on data[66] and data[21] can end the walk early
 * with positive leaves. Otherwise seven GRPSPLIT bit sets, probed with codes from data[47] and
 * data[31], choose among small negative leaves and one leaf of exactly 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_6 {
  static final double score0(double[] data) {
    // Every categorical split negates bitSetContains, so a code absent from a set, or outside the
    // set's offset range, takes the first branch of the ternary.
    double pred = ( data[66] < 0.5 ? ( data[21] < 0.4218750596046448 ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.099032f : -0.09864745f ) : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.098323695f : -0.098172486f ) ) : ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? 0.0f : -0.098351695f ) : ( !GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? -0.097931154f : -0.09814505f ) ) ) : 0.22341283f ) : 0.24152027f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 75, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{63, -4, 36, -46, -97, -91, 15, 126, -113, 27, 2};
  public static final byte[] GRPSPLIT4 = new byte[]{-55, -67, -23, -59, -49, 29};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, -2, -10, -1, -1, 15};
  public static final byte[] GRPSPLIT6 = new byte[]{-1, -21, -1, -1, -5, 15};
}
