/*
 * Scores one row through a tree with leaves 0.0 and 1.0. data[25] not below 0.9931642 reduces the
 * result to a GRPSPLIT1 membership test on column 47; below it, data[23] must be under 0.0019531
 * or the result is 0.0, and columns 77, 43, 10, 2 and 55 with a GRPSPLIT0 test on column 47 decide
 * the rest.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_17 {
  static final double score0(double[] data) {
    double pred = (data[25] < 0.9931641817092896f) ?
        (data[23] < 0.0019531252328306437f) ?
            (data[77] < 0.5f) ?
                (data[43] < 99.88839721679688f) ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                        0.0f :
                        1.0f :
                    (data[10] < 0.5f) ?
                        1.0f :
                        (data[2] < 446.5f) ?
                            (data[55] < 0.5f) ?
                                1.0f :
                                0.0f :
                            0.0f :
                1.0f :
            0.0f :
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
            0.0f :
            1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {2, 0, 0, 0,
  };
  public static final byte[] GRPSPLIT1 = {4, 64, 4, 0,
  };
}
