/*
 * Scores one row with a single decision tree: score0 descends threshold tests and two category-set
 * lookups, GRPSPLIT0 on data[47] and GRPSPLIT1 on data[49], down to a leaf value. Most leaves are
 * 0 or 1; one is the fraction 0.0625.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_0 {
  static final double score0(double[] data) {
    double pred;
    // A NaN in data[9] fails this test and continues into the deeper branches rather than
    // returning 0.
    if(data[9] < 25.5) {    pred = 0.0F;
    } else {
      if(data[37] < 917.5) {
        if(data[51] < 0.5) {
          if(data[5] < 22.339818954467773) {
            if(data[2] < 7478.0) {
              if(data[50] < 0.5) {    pred = 0.0F;
              } else {    pred = 1.0F;    }
            } else {    pred = 1.0F;    }
          } else {
            if(data[6] < 33.5) {    pred = 0.0F;
            } else {
              if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {    pred = 0.0F;
              } else {
                // A data[30] value from 0.63 up to 0.9 yields 0.0625 and a value below 0.63 yields
                // 0; at 0.9 or above, the data[23] test decides.
                if(data[30] < 0.9000000953674316) {
                  if(data[30] < 0.6300000548362732) {    pred = 0.0F;
                  } else {    pred = 0.0625F;    }
                } else {
                  if(data[23] < 0.5000000596046448) {    pred = 1.0F;
                  } else {    pred = 0.0F;    }
                }
              }
            }
          }
        } else {    pred = 1.0F;    }
      } else {
        if(data[21] < 0.5000000596046448) {
          if(data[11] < 17.5) {
            if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])) {    pred = 0.0F;
            } else {    pred = 1.0F;    }
          } else {    pred = 0.0F;    }
        } else {    pred = 0.0F;    }
      }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0}; // {0}
  public static final byte[] GRPSPLIT1 = {-112, 0, 5, 0};
}
