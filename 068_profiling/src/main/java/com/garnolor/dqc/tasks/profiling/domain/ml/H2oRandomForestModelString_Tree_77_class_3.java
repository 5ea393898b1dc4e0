/*
 * Scores one row with a fixed decision tree and returns the leaf value, one of 0, 0.6666667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_3 {
  static final double score0(double[] data) {
    // Any data[5] below about 17.89 returns 0 at once, so no deeper entry is read. data[30] is
    // tested twice: first against 0.1357, and again against 0.9257 only inside the branch that
    // failed the first test.
    double pred = (data[5] < 17.894023895263672 ? 
      0.0f : 
      (data[30] < 0.1357422024011612f ? 
        (data[7] < 4.466983795166016 ? 
          (data[95] < 0.5 ? 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
              (data[23] < 0.5000000596046448f ? 
                0.0f : 
                (data[12] < 2.0 ? 
                  0.0f : 
                  0.6666667f)) : 
              1.0f) : 
            1.0f) : 
          1.0f) : 
        (data[21] < 0.1035156399011612f ? 
          (data[50] < 0.5 ? 
            (data[30] < 0.9257279634475708f ? 
              (data[37] < 130.5 ? 
                (data[24] < 0.27500003576278687f ? 
                  0.0f : 
                  1.0f) : 
                0.0f) : 
              (data[10] < 3.5 ? 
                1.0f : 
                0.0f)) : 
            0.0f) : 
          1.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      2,0,0,0
  };
}
