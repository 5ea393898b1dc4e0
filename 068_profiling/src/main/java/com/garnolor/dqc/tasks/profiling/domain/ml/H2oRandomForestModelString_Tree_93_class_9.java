/*
 * Decision tree over one feature row with a single group split at the root. Its leaves return 0.0
 * except one at 0.7826087, which is read as a float and widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_93_class_9 {
  static final double score0(double[] data) {
    // Only rows with data[48] in GRPSPLIT0, data[27] >= 0.998 (or NaN), data[30] < 0.1699, data[9]
    // < 46.5 and data[39] < 33.5 reach the nonzero leaf.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
            (0.0F) :
            (data[27] < 0.9980469942092896) ?
                    (0.0F) :
                    (data[30] < 0.1699218899011612) ?
                            (data[9] < 46.5) ?
                                    (data[39] < 33.5) ?
                                            (0.7826087F) :
                                            (0.0F) :
                                    (0.0F) :
                            (0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 1;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = 0;
    GRPSPLIT0 = bs;
  }
}
