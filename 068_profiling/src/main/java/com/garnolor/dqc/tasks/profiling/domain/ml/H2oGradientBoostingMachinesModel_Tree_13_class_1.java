/*
 * Returns a single tree's leaf value for one row, branching first on whether data[6] equals 10.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_1 {
  static final double score0(double[] data) {
    // Example: data[6]=5, data[3]=200 (not below 173.5) and data[37]=500 reach 0.10942718. A
    // data[6] of exactly 10 returns 0.069208995.
    double pred = (data[6] != 10.0f ? (data[3] < 173.5f ? (data[42] < 99.49630737304688f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09873953f : -0.09648432f) : 0.17911106f) : -0.1122868f) : (data[37] < 469.5f ? (data[30] < 0.9921876192092896f ? (data[30] < 0.4030762314796448f ? -0.09602935f : -0.09655649f) : -0.09918939f) : 0.10942718f)) : 0.069208995f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          32, 19, -120, -50
  };
  public static final byte[] GRPSPLIT1 = {
          127, 107, -11, -1, -1, 31
  };
}
