/*
 * Walks one decision tree over the feature array and returns 0 or 1 from its leaves; the single
 * category set below feeds the data[49] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_5 {
  static final double score0(double[] data) {
    double pred;
    // A NaN in data[27] fails the less-than test, so a missing value goes to the else branch and
    // on to deeper tests.
    if(data[27] < 0.9990235567092896) {    pred = 0.0F;
    } else {
      if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {
        if(data[2] < 781.5) {    pred = 0.0F;
        } else {
          if(data[16] < 0.007812500931322575) {
            if(data[5] < 15.226545333862305) {    pred = 0.0F;
            } else {
              if(data[63] < 0.5) {
                if(data[28] < 0.10000000894069672) {
                  if(data[12] < 4.5) {    pred = 1.0F;
                  } else {    pred = 0.0F;    }
                } else {    pred = 0.0F;    }
              } else {    pred = 1.0F;    }
            }
          } else {
            // The two cuts on data[8] give 1 only for values in [12, 15.5); for example, 13 yields
            // 1, while 11 or 16 yields 0.
            if(data[8] < 15.5) {      if(data[8] < 12.0) {    pred = 0.0F;
              } else {    pred = 1.0F;    }    } else {    pred = 0.0F;    }
          }
        }
      } else {    pred = 1.0F;    }
    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {8, 0, 0, 0}; // {3}
}
