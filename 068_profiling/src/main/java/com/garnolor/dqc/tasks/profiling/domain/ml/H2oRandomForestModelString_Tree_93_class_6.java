/*
 * Evaluates one fixed decision tree over a numeric feature row and returns 0.0 or 1.0. A static
 * initializer fills the bitset for its root group split before score0 first runs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_93_class_6 {
  static final double score0(double[] data) {
    // A row whose truncated data[48] is in GRPSPLIT0 (offset 32) scores 1.0 at once. Otherwise 1.0
    // needs data[27] >= 0.5195, data[30] < 0.1152, data[23] >= 0.9844 and data[8] < 15.5. A NaN
    // fails every < test and so takes the right-hand branch.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[48])) ?
            (data[27] < 0.5195313096046448) ?
                    (0.0F) :
                    (data[30] < 0.1152343899011612) ?
                            (data[23] < 0.9843751192092896) ?
                                    (0.0F) :
                                    (data[8] < 15.5) ?
                                            (1.0F) :
                                            (0.0F) :
                            (0.0F) :
            (1.0F);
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
