/*
 * Evaluates one decision tree on d and returns its leaf value, with a single bitset testing d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_1 {
  static final double score0(double[] d) {
    // When d[8] is exactly 9, only d[50] matters: below 0.5 gives 0.17530635, otherwise
    // -0.09656278.
    double pred = (d[8] != 9.0f ?(d[55] < 0.5f ?(d[37] < 2322.5f ?(d[42] < 97.09719848632812f ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49]) ?-0.096620806f :-0.09743513f) :-0.102320045f) :-0.108030856f) :0.09627255f) :(d[50] < 0.5f ?0.17530635f :-0.09656278f));
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -1,      -1,      -9,      -1,      7,      
  };
}
