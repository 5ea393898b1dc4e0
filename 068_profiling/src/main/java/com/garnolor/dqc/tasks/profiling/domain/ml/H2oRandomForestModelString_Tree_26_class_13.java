/*
 * Walks a small decision tree to 0 or 1, splitting first on data[26] near 0.99.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_13 {
  static final double score0(double[] data) {
    double pred;
    if(data[26] < 0.9902344942092896) {
      if(data[37] < 839.5) {    pred = 0.0F;
      } else {
        if(data[2] < 948.5) {
          if(data[30] < 0.8203126192092896) {
            // This is an exact-match test: only a data[11] equal to 17 gives 1 here, and a NaN is
            // unequal and so gives 0.
            if(data[11] != 17.0) {    pred = 0.0F;
            } else {    pred = 1.0F;    }
          } else {    pred = 0.0F;    }
        } else {    pred = 0.0F;    }
      }
    } else {
      if(data[9] < 20.0) {    pred = 1.0F;
      } else {    pred = 0.0F;    }
    }
    return pred;
  }
}
