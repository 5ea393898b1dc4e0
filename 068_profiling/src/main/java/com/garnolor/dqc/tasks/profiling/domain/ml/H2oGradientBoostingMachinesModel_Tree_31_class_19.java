/*
 * Scores one feature row with a single fixed regression tree. score0 walks nested comparisons over
 * numeric slots of data and returns the leaf it reaches. For categorical tests it passes the
 * integer-truncated code to GenModel.bitSetContains, with a GRPSPLIT byte array as the category
 * set and an offset. Nothing is written, so calls do not depend on each other.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_19 {
  static final double score0(double[] data) {
    // A data[49] code in GRPSPLIT0, at offset 33, goes straight to the positive leaf 0.096104436.
    // Other codes end in negative leaves or the exact 0.0 leaf. A NaN fails every less-than test,
    // so it takes the right-hand branch, and it truncates to code 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) ? (data[5] < 15.226545333862305f ? (data[37] < 79.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[75] < 0.5f ? -0.09571689f : -0.09566627f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.095666155f : -0.09566106f)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (data[9] < 6.5f ? -0.09567844f : -0.09582452f) : (data[50] < 0.5f ? -0.09571585f : -0.09566556f))) : (data[2] < 4966.5f ? (!GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47]) ? (data[30] < 0.4375000596046448f ? -0.09567356f : -0.095693946f) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? 0.0f : -0.09569059f)) : -0.09577666f)) : 0.096104436f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, -46, 15, -96, -97, 90, -121, 31, 2};
  public static final byte[] GRPSPLIT3 = new byte[]{-65, -5, 107, 127, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[]{127, -49, -33, -33, -17};
  public static final byte[] GRPSPLIT5 = new byte[]{-3, 125, 127, 127, -65, 3};
}
