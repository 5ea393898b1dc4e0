/*
 * Returns 1 or 0. Every path to 1 needs d[28] of at least about 0.99, the d[47] code in GRPSPLIT0,
 * d[6] of at least 37.5 and d[1] of at least 698.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_12 {
  static final double score0(double[] d) {
      double pred;
      if (d[28] < 0.9902344942092896) {
          pred = (float) 0;
      } else {
          if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) { // cat
              if (d[6] < 37.5) {
                  pred = (float) 0;
              } else {
                  if (d[1] < 698.5) {
                      pred = (float) 0;
                  } else {
                      // The last two tests give 1 only for d[15] below about 0.25 and d[5] below
                      // about 57.9.
                      if (d[15] < 0.2500000298023224) {
                          if (d[5] < 57.90618133544922) {
                              pred = (float) 1;
                          } else {
                              pred = (float) 0;
                          }
                      } else {
                          pred = (float) 0;
                      }
                  }
              }
          } else {
              pred = (float) 0;
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
