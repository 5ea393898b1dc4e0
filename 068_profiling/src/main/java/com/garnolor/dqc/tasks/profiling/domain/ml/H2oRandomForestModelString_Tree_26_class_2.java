/*
 * Scores one row with one decision tree that reaches 0 or 1 at every leaf, mixing threshold cuts
 * with two category lookups, GRPSPLIT0 on data[48] and GRPSPLIT1 on data[47]. A data[39] value of
 * 742.5 or more returns 1 early, and so does membership in either set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_2 {
  static final double score0(double[] data) {
    double pred;
    if(data[39] < 742.5) {
      if(data[37] < 839.5) {
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
          // Rows outside GRPSPLIT0 with data[9] below 11.5 return 0 before the second lookup is
          // tried.
          if(data[9] < 11.5) {    pred = 0.0F;
          } else {
            if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
              if(data[7] < 1.1689302921295166) {
                if(data[10] < 0.5) {    pred = 0.0F;
                } else {
                  if(data[27] < 0.05000000447034836) {
                    if(data[22] < 0.014240507036447525) {    pred = 0.0F;
                    } else {    pred = 1.0F;    }
                  } else {    pred = 0.0F;    }
                }
              } else {
                if(data[25] < 0.1250000149011612) {
                  // A data[12] equal to 5 skips the data[59] branch and is decided by a data[7]
                  // cut at about 1.795.
                  if(data[12] != 5.0) {
                    if(data[59] < 0.5) {
                      // Below about 0.05, the result depends on data[28] and data[41]; from 0.05
                      // up to 0.125, a data[5] cut near 11 decides.
                      if(data[25] < 0.05000000447034836) {
                        if(data[28] < 0.05000000447034836) {
                          if(data[41] < 39.0) {    pred = 0.0F;
                          } else {    pred = 1.0F;    }
                        } else {    pred = 0.0F;    }
                      } else {
                        if(data[5] < 10.99930477142334) {    pred = 1.0F;
                        } else {    pred = 0.0F;    }
                      }
                    } else {    pred = 0.0F;    }
                  } else {
                    if(data[7] < 1.7951430082321167) {    pred = 1.0F;
                    } else {    pred = 0.0F;    }
                  }
                } else {    pred = 0.0F;    }
              }
            } else {    pred = 1.0F;    }
          }
        } else {    pred = 1.0F;    }
      } else {
        if(data[4] < 7739.5) {    pred = 0.0F;
        } else {    pred = 1.0F;    }
      }
    } else {    pred = 1.0F;    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {0, 64, 16, 0};
  public static final byte[] GRPSPLIT1 = {0, 0, 64, -128};
}
