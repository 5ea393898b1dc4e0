/*
 * Scores one row with a deep fixed decision tree and returns 0, 0.33333334, 0.68421054 or 1. An
 * exact 16.0 in data[6] only checks whether the data[47] code is in GRPSPLIT1. Other values go
 * through data[29], and then data[37] chooses between a path through the data[49] category set and
 * a long chain of numeric limits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_17 {
  static final double score0(double[] data) {
    // data[37] is compared three times: a value below 976.5 picks the first subtree, while in the
    // second subtree it must reach 2990.5 and then 4850.5 before data[42] and data[82] decide.
    // Trace: data[6]=20, data[29]=0.001, data[37]=500 and data[78]=1 return 1.
    double pred = (data[6] != 16.0 ? 
      (data[29] < 0.0029296879656612873f ? 
        (data[37] < 976.5 ? 
          (data[78] < 0.5 ? 
            (data[1] < 443.5 ? 
              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
                (data[43] < 99.28572082519531 ? 
                  (data[7] < 1.06873619556427 ? 
                    (data[28] < 0.5250000357627869 ? 
                      0.0f : 
                      (data[39] < 35.5 ? 
                        (data[23] < 0.1250000149011612 ? 
                          (data[2] < 150.0 ? 
                            1.0f : 
                            0.0f) : 
                          0.0f) : 
                        0.0f)) : 
                    0.0f) : 
                  0.33333334f) : 
                1.0f) : 
              0.0f) : 
            1.0f) : 
          (data[24] < 0.5000000596046448f ? 
            (data[27] < 0.7656251192092896f ? 
              0.0f : 
              (data[50] < 0.5 ? 
                (data[11] < 15.5 ? 
                  (data[12] < 0.5 ? 
                    1.0f : 
                    (data[16] < 0.2250000238418579f ? 
                      (data[37] < 2990.5 ? 
                        0.0f : 
                        (data[23] < 0.5000000596046448f ? 
                          (data[37] < 4850.5 ? 
                            0.0f : 
                            (data[42] < 93.85964965820312 ? 
                              (data[82] < 0.5 ? 
                                1.0f : 
                                0.0f) : 
                              0.0f)) : 
                          0.0f)) : 
                      1.0f)) : 
                  0.68421054f) : 
                0.0f)) : 
            0.0f)) : 
        0.0f) : 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
        0.0f : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      32,0,0,0
  };
  public static final byte[] GRPSPLIT1 = {
      6,64,0,0
  };
}
