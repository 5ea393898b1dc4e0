/*
 * Scores one fixed decision tree. When data[3] is below 173.5, a bit-set test of data[47] against
 * GRPSPLIT0 follows: a match returns 0.095653735, and a miss continues through data[10], data[71],
 * data[42], data[41] and data[37]. Larger or NaN data[3] is split on data[30], data[1], data[32]
 * and data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_11 {
  static final double score0(double[] data) {
    double pred = (data[3] < 173.5D 
      ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
        ? (data[10] != 2.0D 
          ? (data[71] < 0.5D 
            ? (data[42] < 99.90885925292969D 
              ? -0.095652364F 
              : -0.09565237F) 
            : (data[41] < 17.5D 
              ? -0.095653005F 
              : -0.095652245F)) 
          : (data[37] < 937.5D 
            ? -0.09565257F 
            : -0.09565368F)) 
        : 0.095653735F) 
       : (data[30] < 0.9980469942092896D 
        ? (data[1] < 203.5D 
          ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32])) 
            ? (data[10] != 1.0D 
              ? -0.09565219F 
              : -0.09565218F) 
            : -0.095652185F) 
          : -0.09565228F) 
        : -0.0956579F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 0, 16, 0
  };
  public static final byte[] GRPSPLIT1 = {
    -3, -1, 127, -1, -1, 87, -1, -1, -111, -1, 1
  };
}
