/*
 * Walks one decision tree to 0 or 1, splitting first on data[39] at 40.5; the left side uses the
 * GRPSPLIT0 lookup on data[34], and the right side uses only threshold and equality cuts.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_21 {
  static final double score0(double[] data) {
    double pred;
    if(data[39] < 40.5) {
      if(data[1] < 277.5) {
        if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])) {
          if(data[2] < 242.0) {    pred = 0.0F;
          } else {
            if(data[28] < 0.5000000596046448) {    pred = 1.0F;
            } else {    pred = 0.0F;    }
          }
        } else {    pred = 1.0F;    }
      } else {    pred = 0.0F;    }
    } else {
      if(data[9] < 21.5) {
        if(data[4] < 644.0) {    pred = 0.0F;
        } else {
          if(data[25] < 0.007812500931322575) {
            // Any data[40] other than 3 gives 1 here; exactly 3 gives 1 only when data[2] is below
            // 446.5, data[30] is below 0.5 and data[39] is below 87.5.
            if(data[40] != 3.0) {    pred = 1.0F;
            } else {
              if(data[2] < 446.5) {
                if(data[30] < 0.5000000596046448) {
                  if(data[39] < 87.5) {    pred = 1.0F;
                  } else {    pred = 0.0F;    }
                } else {    pred = 0.0F;    }
              } else {    pred = 0.0F;    }
            }
          } else {    pred = 0.0F;    }
        }
      } else {    pred = 0.0F;    }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {0, 64, 0, 0};
}
