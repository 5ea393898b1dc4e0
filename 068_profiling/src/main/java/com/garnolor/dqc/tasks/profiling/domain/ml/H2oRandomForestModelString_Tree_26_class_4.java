/*
 * Walks one decision tree to 0 or 1; a data[31] category in GRPSPLIT0, looked up with offset 23,
 * returns 1 immediately, and otherwise data[37] and deeper cuts decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_4 {
  static final double score0(double[] data) {
    double pred;
    if(!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])) {
      // A data[37] value of 98.5 or more returns 0, so only small values reach the GRPSPLIT1
      // lookup and the data[5] cut.
      if(data[37] < 98.5) {
        if(data[9] < 28.5) {
          if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33])) {    pred = 0.0F;
          } else {
            if(data[58] < 0.5) {
              // Only a data[11] equal to exactly 2 can reach a 1 on this path.
              if(data[11] != 2.0) {    pred = 0.0F;
              } else {
                if(data[29] < 0.5000000596046448) {    pred = 0.0F;
                } else {
                  if(data[25] < 0.009408928453922272) {    pred = 1.0F;
                  } else {    pred = 0.0F;    }
                }
              }
            } else {    pred = 1.0F;    }
          }
        } else {
          if(data[5] < 15.226545333862305) {    pred = 1.0F;
          } else {    pred = 0.0F;    }
        }
      } else {    pred = 0.0F;    }
    } else {    pred = 1.0F;    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0}; // {0}
}
