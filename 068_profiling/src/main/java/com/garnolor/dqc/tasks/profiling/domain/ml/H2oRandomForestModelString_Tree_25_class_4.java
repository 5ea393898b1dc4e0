/*
 * Scores one row against a single fixed decision tree: score0 walks nested threshold and
 * category-set tests over the double array and returns the leaf value, here 0 or 1. The byte
 * arrays below hold the category sets read through GenModel.bitSetContains, so they must stay in
 * step with the branch tests that name them.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_4 {
  static final double score0(double[] data) {
    double pred;
    // The feature is truncated to int before the set lookup, and under Java's cast rules a NaN
    // becomes 0.
    if(!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])) {
      if(data[60] < 0.5) {
        if(data[0] < 8538.5) {
          if(data[39] < 17.5) {    pred = 0.0F;
          } else if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])) {
            if(data[59] < 0.5) {
              if(data[3] < 44.5) {
                if(data[28] < 0.20000001788139343) {
                  if(data[76] < 0.5) {      if(data[63] < 0.5) {        if(data[58] < 0.5) {    pred = 0.0F;
                        } else {    pred = 1.0F;    }      } else {    pred = 0.0F;    }    } else {    pred = 0.0F;    }
                } else {    pred = 0.0F;    }
              } else {    pred = 0.0F;    }
            } else {    pred = 1.0F;    }
          } else {    pred = data[29] < 0.9218751192092896?0.0F:1.0F;    }
        } else {
          if(data[4] < 16973.5) {
            if(data[28] < 0.5000000596046448) {    pred = 1.0F;
            } else {    pred = 0.0F;    }
          } else {    pred = 0.0F;    }
        }
      } else {    pred = 1.0F;    }
    } else {    pred = 1.0F;    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = {0, 0, -112, 0};
}
