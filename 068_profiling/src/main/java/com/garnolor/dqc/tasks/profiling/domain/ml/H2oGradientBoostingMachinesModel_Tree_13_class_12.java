/*
 * Returns one fixed decision tree's leaf value for a row. score0 walks nested numeric thresholds
 * and categorical set tests over fixed positions of data. The set tests use
 * GenModel.bitSetContains with the GRPSPLIT byte arrays, and nothing is kept between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_12 {
  static final double score0(double[] data) {
    // A NaN in data[8] fails the less-than test and takes the right branch. There, data[11] below
    // 37.0 yields 0.10139267 and anything else, NaN included, yields -0.13298367.
    double pred = (data[8] < 32.5?(data[5] < 33.009727478027344?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09683753f:-0.09654974f):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?-0.096054204f:-0.095972896f)):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])?(data[37] < 938.5?-0.09606016f:-0.09602722f):(data[1] < 312.5?-0.09596741f:-0.09600238f))):-0.11775281f):(data[11] < 37.0?0.10139267f:-0.13298367f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = new byte[]{-55, -75, -5, -35, -1, 29};
}
