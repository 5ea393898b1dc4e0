/*
 * Scores one row with a single decision tree, splitting first on data[9] at 5.5, with category
 * lookups on data[32], data[44] and data[47] read from the three byte sets below. The leaves are 0
 * or 1 except for 0.9230769 and 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_16 {
  static final double score0(double[] data) {
    double pred;
    if(data[9] < 5.5) {
      if(data[37] < 40.5) {
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])) {
          if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])) {
            // Two exact-match tests run in a row: a data[41] equal to 11 gives 1, and otherwise a
            // data[9] equal to 4 passes on to a data[43] cut.
            if(data[41] != 11.0) {
              if(data[9] != 4.0) {    pred = 0.0F;
              } else {
                if(data[43] < 92.5) {    pred = 0.0F;
                } else {    pred = 1.0F;    }
              }
            } else {    pred = 1.0F;    }
          } else {    pred = 1.0F;    }
        } else {    pred = 1.0F;    }
      } else {
        if(data[5] < 4.556636333465576) {    pred = 0.9230769F;
        } else {    pred = 0.0F;    }
      }
    } else {
      if(data[9] < 8.5) {
        if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {    pred = 0.0F;
        } else {    pred = 1.0F;    }
      } else {
        if(data[30] < 0.9960938692092896) {    pred = 0.0F;
        } else {
          if(data[9] < 19.5) {
            if(data[4] < 3594.0) {
              // Only rows with data[9] in [8.5, 19.5), data[30] at least about 0.996, data[4]
              // below 3594 and data[37] below 625.5 can reach the 0.5 leaf.
              if(data[37] < 625.5) {
                if(data[23] < 0.5000000596046448) {    pred = 0.0F;
                } else {    pred = 0.5F;    }
              } else {    pred = 0.0F;    }
            } else {    pred = 0.0F;    }
          } else {    pred = 0.0F;    }
        }
      }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {6, 12, 0, 0};
  public static final byte[] GRPSPLIT1 = {2, 0, 0, 0}; // {1}
  public static final byte[] GRPSPLIT2 = {0, 0, 8, 0};
}
