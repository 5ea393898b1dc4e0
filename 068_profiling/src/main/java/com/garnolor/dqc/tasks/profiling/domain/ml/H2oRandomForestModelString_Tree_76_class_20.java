/*
 * Walks a fixed decision tree over one input row and returns 0.0 or 1.0. Both outer branches split
 * on data[37] at 20.5 and then on categorical level sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_20 {
  static final double score0(double[] data) {
    // Example: data[48] in GRPSPLIT0 with data[37]=25 skips to the GRPSPLIT4 test on data[31]; a
    // NaN in data[37] also goes there, because < fails.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (data[37] < (double) 20.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) ? (float) 0.0 : (data[7] < (double) 1.1480565071105957 ? (data[58] < (double) 0.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT2, 33, (int) data[35])) ? (float) 0.0 : (float) 1.0)) : (float) 0.0) : (float) 0.0))) : (float) 0.0) : (data[37] < (double) 20.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT3, 16, (int) data[33])) ? (float) 0.0 : (float) 1.0)) : ( (!(GenModel.bitSetContains(GRPSPLIT4, 81, (int) data[31])) ? (float) 0.0 : (float) 1.0))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,32,4,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,17,4};
  public static final byte[] GRPSPLIT3 = {-43,-88,-104,96,-38,63,16,1};
  public static final byte[] GRPSPLIT4 = {1};
}
