/*
 * Scores a row with a short fixed tree that tests the truncated data[47] and data[49] against the
 * two byte arrays. It then applies thresholds on data[55], data[42] and data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_18 {
  static final double score0(double[] data) {
    // A row whose data[47] level is in GRPSPLIT0 returns 0.053947587 without reading any other
    // index.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
         (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49]) ? 
             (data[55] < 0.5 ? 
                 (data[42] < 99.80812072753906 ? 
                     (data[10] != 2 ? 
                         -0.09565297F :
                         -0.095653206F) :
                     0.0699339F) :
                 -0.09565987F) :
             0.09565427F) :
         0.053947587F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 20, 0, 0, };
  public static final byte[] GRPSPLIT1 = {-111, 2, 0, 72, };
}
