/*
 * Returns 1 only when d[4] is below 569.5, the d[47] code is in GRPSPLIT0 and the d[49] code is in
 * GRPSPLIT1; the offsets 21 and 33 are subtracted from each code before its bit is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_19 {
  static final double score0(double[] d) {
      double pred;
      if (d[4] < 569.5) {
          if (GenModel.bitSetContains(GRPSPLIT0, 21, (int) d[47])) { // cat
              if (GenModel.bitSetContains(GRPSPLIT1, 33, (int) d[49])) { // cat
                  pred = (float) 1;
              } else {
                  pred = (float) 0;
              }
          } else {
              pred = (float) 0;
          }
      } else {
          pred = (float) 0;
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, 0, 16};
  public static final byte[] GRPSPLIT1 = {1};
}
