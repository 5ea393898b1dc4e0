/*
 * Scores one decision tree over the feature array and returns its leaf value; five byte tables
 * hold the sets it tests, with GRPSPLIT0 and GRPSPLIT4 both on data[44].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_8 {
  static final double score0(double[] data) {
    // GRPSPLIT4 is checked only when data[44] is already in GRPSPLIT0, so both sets are tested on
    // the same value in sequence; data[10] = 2.0 on the left side skips every other set test and
    // picks by data[37] < 937.5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566656F : -0.09565485F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.095706604F : -0.095664576F)) : (data[0] < 4305.5 ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]) ? -0.095658116F : -0.09566207F) : -0.095679104F)) : (data[37] < 937.5 ? -0.09566864F : -0.09569863F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]) ? 0.095707305F : 0.09572005F));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
  static public final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
  static public final byte[] GRPSPLIT2 = new byte[]{-65, -5, 123, 127, -1, 15};
  static public final byte[] GRPSPLIT3 = new byte[]{127, -17, -33, -33, -17};
  static public final byte[] GRPSPLIT4 = new byte[]{0, -58, 4, 0};
}
