/*
 * Scores one row through a tree with leaves 0.0, 0.5 and 1.0, split first on data[25] at
 * 0.0019531. Below it, data[8] of 7 or more gives 0.0 and smaller values are tested on columns 28,
 * 8, 23 and 56 with category sets on columns 45 and 35. Otherwise a column-47 code in GRPSPLIT2
 * gives 1.0 and the remaining rows are tested on columns 29, 56, 39 and 27.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_2 {
  static final double score0(double[] data) {
    // Example: data[25]=0.5, column 47 outside GRPSPLIT2, data[29]=0.9, data[56]=0.0 and
    // data[39]=40 return 0.5.
    double pred = (data[25] < 0.0019531252328306437f) ?
        (data[8] < 7.0f) ?
            (data[28] < 0.003906250465661287f) ?
                (data[8] < 5.5f) ?
                    0.0f :
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])) ?
                        0.0f :
                        1.0f :
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ?
                    0.0f :
                    (data[23] < 0.01562500186264515f) ?
                        (data[56] < 0.5f) ?
                            0.0f :
                            1.0f :
                        0.0f :
            0.0f :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
            (data[29] < 0.8144532442092896f) ?
                0.0f :
                (data[56] < 0.5f) ?
                    (data[29] < 0.9971009492874146f) ?
                        (data[39] < 32.0f) ?
                            1.0f :
                            0.5f :
                        (data[27] < 0.0030083139427006245f) ?
                            0.0f :
                            1.0f :
                    1.0f :
            1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 8, 0, 0,
  };
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0,
  };
  public static final byte[] GRPSPLIT2 = {0, 0, 64, -127,
  };
}
