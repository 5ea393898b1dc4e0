/*
 * Chooses one of seven float leaves for a feature row of at least 36 entries, starting with a set
 * test on (int) data[35] and ending in thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_20 {
  static final double score0(double[] data) {
    double pred = ( (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) ? ( (data[22] < (double) 0.001205251319333911) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[31])) ? ( (data[4] < (double) 4273.5) ? ( (data[10] != (double) 2.0) ? -0.09565253f : -0.09565309f): ( (data[1] < (double) 781.5) ? -0.09356175f : -0.095652506f)): 0.09565318f): 0.06273524f): 0.09565709f );
    return pred;
  }

  /**
   * Read at offset 12 against (int) data[35]; the offset passed in score0 has to stay paired with
   * this array.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {43,16,53,8,72,113,-122};
  /**
   * Read at offset 16 against (int) data[31].
   */
  public static final byte[] GRPSPLIT1 = new byte[] {15,33,-31,97,-79,60,43,16};
}
