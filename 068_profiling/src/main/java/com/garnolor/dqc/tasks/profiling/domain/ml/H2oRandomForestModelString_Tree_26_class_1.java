/*
 * Walks one decision tree to a 0 or 1 leaf, and a data[54] value of 0.5 or more returns 1 straight
 * away. GRPSPLIT0 and GRPSPLIT1 hold the category sets tested on data[45] and data[33].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_1 {
  static final double score0(double[] data) {
    double pred;
    if(data[54] < 0.5) {
      if(data[9] < 11.5) {
        if(data[37] < 4897.0) {
          if(data[3] < 196.5) {    pred = 0.0F;
          } else {
            if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])) {    pred = 0.0F;
            } else {
              if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33])) {    pred = 0.0F;
              } else {
                // Within data[9] below 11.5, this extra cut returns 1 only for values in [8,
                // 11.5).
                if(data[9] < 8.0) {    pred = 0.0F;
                } else {    pred = 1.0F;    }
              }
            }
          }
        } else {
          if(data[53] < 0.5) {    pred = 0.0F;
          } else {    pred = 1.0F;    }
        }
      } else {    pred = 0.0F;    }
    } else {    pred = 1.0F;    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0}; // {0}
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0}; // {0}
}
