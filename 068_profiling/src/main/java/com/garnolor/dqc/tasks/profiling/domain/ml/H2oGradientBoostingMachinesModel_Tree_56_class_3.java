/*
 * Maps a feature array to one tree's leaf value, with fs[9] at 44.5 dividing a set-membership side
 * from a side decided by fs[1] and fs[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_3 {
  static final double score0(double[] fs) {
    // Examples: fs[9] = 40 with fs[25] = 0.5 gives 0.08462847; fs[9] = 50, fs[1] = 500 and fs[27]
    // = 0.5 gives 0.057388354.
    double pred = fs[9] < 44.5
            ? fs[25] < 0.2431640923023224
            ? fs[21] < 0.5000000596046448
            ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fs[47])
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fs[48]) ? -0.09566044f : -0.0956561f
            : fs[5] < 15.375000953674316 ? -0.095657036f : -0.09565277f : -0.09577781f
            : fs[9] < 37.0 ? fs[3] < 101.5 ? fs[8] < 15.5 ? -0.09565571f : -0.09565295f : 0.037139203f
            : 0.08462847f
            : fs[1] < 443.5 ? 0.050266456f : fs[27] < 0.9006719589233398 ? 0.057388354f : -0.095744915f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -1, -1, -4, -25, 31};
  public static final byte[] GRPSPLIT1 = {-66, -1, -1, 127};
}
