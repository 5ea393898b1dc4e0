/*
 * Walks a small decision tree over the feature array; the leaves are 0 or 1 except on the data[67]
 * branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_25_class_7 {
  static final double score0(double[] data) {
    double pred;
    if(data[67] < 0.5) {
      if(data[27] < 0.1796875149011612) {
        if(data[23] < 0.5468750596046448) {    pred = 0.0F;
        } else {
          if(data[24] < 0.5000000596046448) {
            if(data[65] < 0.5) {    pred = 1.0F;
            } else {    pred = 0.0F;    }
          } else {    pred = 0.0F;    }
        }
      } else {    pred = 0.0F;    }
    } else {    pred = 0.95454544F;   }
    return pred;
  }
}
