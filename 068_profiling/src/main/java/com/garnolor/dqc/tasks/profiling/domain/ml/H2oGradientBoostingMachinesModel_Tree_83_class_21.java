/*
 * Maps a feature row of at least 42 entries to one of thirteen float leaves: data[9] splits first
 * at 9.5 and again at 6.5, then data[39] thresholds and three sets tested on (int) data[31] refine
 * the result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_21 {
  static final double score0(double[] data) {
    // Example: data[9] = 20, data[39] = 45, data[25] = 0 and data[4] = 500 fail the 9.5 and 41.0
    // tests, meet the 0.0039 and 988.5 tests and reach 0.08707311; data[9] = 8 ends at
    // -0.095983975.
    double pred = ( (data[9] < (double) 9.5) ? ( (data[9] < (double) 6.5) ? ( (data[39] < (double) 49.5) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? -0.09565282f : ( (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? -0.095652215f : -0.09565218f)): -0.09566468f): -0.095983975f): ( (data[39] < (double) 41.0) ? ( (data[39] < (double) 32.5) ? ( (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? ( (data[41] < (double) 5.5) ? 0.0037997963f : -0.09569436f): 0.07243558f): -0.095806964f): ( (data[25] < (double) 0.003906250465661287) ? ( (data[4] < (double) 988.5) ? 0.08707311f : ( (data[36] != (double) 3.0) ? 0.07723923f : -0.04665896f)): -0.09568935f)) );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-5,-1,-1,-1,-1,-1,-1,-1,-9,-1,3};
  public static final byte[] GRPSPLIT1 = new byte[] {57,-4,-65,-65,-81,-1,-1,126,-1,-1,6};
  public static final byte[] GRPSPLIT2 = new byte[] {31,-34,93,-118,-73,41,-102,-77,125};
}
