/*
 * Returns 0 or 1. Below 2156.5 in d[4], only d[24] decides. From there up, a d[47] code in
 * GRPSPLIT0, read from offset 35, gives 1, and otherwise a d[11] of at least 23.5 does.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_22 {
  static final double score0(double[] d) {
      double pred;
      if (d[4] < 2156.5) {
          if (d[24] < 0.7578126192092896) {
              pred = (float) 0;
          } else {
              pred = (float) 1;
          }
      } else {
          if (GenModel.bitSetContains(GRPSPLIT0, 35, (int) d[47])) { // cat
              pred = (float) 1;
          } else {
              if (d[11] < 23.5) {
                  pred = (float) 0;
              } else {
                  pred = (float) 1;
              }
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
}
