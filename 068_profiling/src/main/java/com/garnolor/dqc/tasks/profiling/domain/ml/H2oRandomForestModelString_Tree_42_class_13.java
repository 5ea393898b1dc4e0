/*
 * Scores one feature row with a short decision tree returning 0.0 or 1.0, where data[16] below
 * about 0.0493 gives 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_13 {
  static final double score0(double[] data) {
    // Otherwise data[25] not below 0.657 gives 1.0. Below that, a 1.0 needs a GRPSPLIT0 hit for
    // data[47], with data[4] and data[28] not below 707.5 and 0.5.
    double pred = (      (data[16] < 0.0493164137005806 ? 0.0f :       (data[25] < 0.6572266221046448 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0f :       (data[4] < 707.5 ? 0.0f :       (data[28] < 0.5000000596046448 ? 0.0f :       1.0f))) :       1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
