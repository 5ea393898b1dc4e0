/*
 * Scores one row with one decision tree: the root tests whether data[39] equals exactly 10, and
 * the branches then mix threshold cuts with three category-set lookups, GRPSPLIT0 to GRPSPLIT2, on
 * data[47], data[44] and data[31]. The leaves are 0 or 1 apart from one 0.6666667 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_15 {
  static final double score0(double[] data) {
    double pred;
    // A NaN in data[39] is not equal to 10, so a missing value takes this first branch.
    if(data[39] != 10.0) {
      if(data[37] < 6155.5) {
        // Only a data[27] value below about 0.0039 reaches the set lookups; larger values return
        // 0.
        if(data[27] < 0.003906250465661287) {
          if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            if(data[7] < 1.8786380290985107) {    pred = 0.0F;
            } else {
              if(data[28] < 0.5000000596046448) {    pred = 1.0F;
              } else {    pred = 0.0F;    }
            }
          } else {
            if(data[59] < 0.5) {
              if(data[10] < 1.5) {
                if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])) {    pred = 0.0F;
                } else {    pred = 1.0F;    }
              } else {
                if(data[36] < 1430.5) {
                  if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])) {    pred = 0.0F;
                  } else {
                    if(data[72] < 0.5) {
                      if(data[2] < 714.5) {    pred = 1.0F;
                      } else {
                        if(data[71] < 0.5) {    pred = 1.0F;
                        } else {
                          // This point is reached with data[72] below 0.5, data[2] at least 714.5
                          // and data[71] at least 0.5; a data[11] below 7.5 then gives 0.6666667.
                          if(data[11] < 7.5) {    pred = 0.6666667F;
                          } else {    pred = 0.0F;    }
                        }
                      }
                    } else {    pred = 1.0F;    }
                  }
                } else {    pred = 1.0F;    }
              }
            } else {    pred = 0.0F;    }
          }
        } else {    pred = 0.0F;    }
      } else {    pred = 1.0F;    }
    } else {
      if(data[5] < 10.780750274658203) {    pred = 0.0F;
      } else {
        if(data[7] < 2.4944138526916504) {    pred = 1.0F;
        } else {    pred = 0.0F;    }
      }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = {32, 0, 0, 0}; // {5}
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0}; // {0}
}
