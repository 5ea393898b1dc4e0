/*
 * Walks one fixed tree over a feature row and returns its float leaf as a double, branching first
 * on whether GRPSPLIT0 contains the data[47] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_15 {
  static final double score0(double[] data) {
    // data[22] is compared with 0.0011125 as a double, so an exact 0.001 goes left. When data[71]
    // is 0.5 or more, a data[2] of 111.5 or more gives 0.13714772.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        (data[71] < 0.5) ?
          (data[22] < 0.0011125396704301238) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
              -0.102900155f :
              (data[10] < 1.5) ?
                -0.09652746f :
                -0.11692566f :
            -0.104127124f :
          (data[2] < 111.5) ?
            (data[2] < 19.5) ?
              -0.0961987f :
              -0.09739704f :
            0.13714772f :
        (data[7] < 1.9569145441055298) ?
          (data[39] < 12.5) ?
            (data[12] < 2.5) ?
              -0.09614316f :
              -0.09642664f :
            -0.097187094f :
          0.08461967f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 32, 1};
  public static final byte[] GRPSPLIT1 = {127, -18, -10, -1, -2, 31};
}
