/*
 * Small decision tree: rows with data[25] >= 0.00098, data[29] < 0.998 or data[37] < 313.5 score
 * 0.0. The rest score 1.0 only if the truncated data[49] minus 33 selects a set bit in the
 * one-byte GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_19 {
  static final double score0(double[] data) {
    double pred = (data[25] < 0.0009765626164153218) ?
            (data[29] < 0.9980469942092896) ?
                    (0.0F) :
                    (data[37] < 313.5) ?
                            (0.0F) :
                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) ?
                                    (0.0F) :
                                    (1.0F) :
            (0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[1];
    bs[0] = 1;
    GRPSPLIT0 = bs;
  }
}
