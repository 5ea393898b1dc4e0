/*
 * Walks one decision tree to 0 or 1, splitting first on whether data[39] equals exactly 7; the
 * category set GRPSPLIT0 is read only on that side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_19 {
  static final double score0(double[] data) {
    double pred;
    if(data[39] != 7.0) {
      if(data[1] < 443.5) {
        // The two data[2] cuts give 1 only for values in [323, 334.5); for example, 330 yields 1
        // and 320 yields 0.
        if(data[2] < 334.5) {
          if(data[2] < 323.0) {    pred = 0.0F;
          } else {    pred = 1.0F;    }
        } else {
          if(data[27] < 0.9062501192092896) {
            if(data[29] < 0.5078125596046448) {    pred = 0.0F;
            } else {
              if(data[22] < 0.001108647440560162) {    pred = 1.0F;
              } else {    pred = 0.0F;    }
            }
          } else {    pred = 0.0F;    }
        }
      } else {    pred = 0.0F;    }
    } else {
      if(data[6] < 10.0) {    pred = 0.0F;
      } else {
        if(data[23] < 0.1035156399011612) {
          if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {    pred = 0.0F;
          } else {    pred = 1.0F;    }
        } else {    pred = 0.0F;    }
      }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {0, 0, 0, -128}; // {31}
}
