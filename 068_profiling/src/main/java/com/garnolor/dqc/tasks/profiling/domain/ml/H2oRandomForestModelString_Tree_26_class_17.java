/*
 * Walks one decision tree to a 0 or 1 leaf; a data[9] value of 17.5 or more returns 0 at once, and
 * GRPSPLIT0 and GRPSPLIT1 hold the category sets tested on data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_17 {
  static final double score0(double[] data) {
    double pred;
    if(data[9] < 17.5) {
      if(data[37] < 859.5) {
        if(data[28] < 0.5566406846046448) {
          if(data[71] < 0.5) {
            if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {
              if(data[39] < 33.5) {
                if(data[29] < 0.05000000447034836) {
                  // A data[11] equal to exactly 9 goes on to a data[37] cut and gives 1 below
                  // 301.5; any other value, NaN included, gives 0.
                  if(data[11] != 9.0) {    pred = 0.0F;
                  } else {
                    if(data[37] < 301.5) {    pred = 1.0F;
                    } else {    pred = 0.0F;    }
                  }
                } else {    pred = 0.0F;    }
              } else {    pred = 0.0F;    }
            } else {    pred = 1.0F;    }
          } else {    pred = 0.0F;    }
        } else {
          if(data[23] < 0.5000000596046448) {
            // This point is reached with data[28] at least about 0.557 and data[23] below 0.5; a
            // data[8] below 15.5 then gives 1.
            if(data[8] < 15.5) {    pred = 1.0F;
            } else {    pred = 0.0F;    }
          } else {    pred = 0.0F;    }
        }
      } else {
        if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {    pred = 0.0F;
        } else {    pred = 1.0F;    }
      }
    } else {    pred = 0.0F;    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {32, 0, 0, 0}; // {5}
  public static final byte[] GRPSPLIT1 = {38, 72, 6, 0};
}
