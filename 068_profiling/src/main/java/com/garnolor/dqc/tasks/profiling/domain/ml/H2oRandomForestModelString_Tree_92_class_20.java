/*
 * Fixed decision tree returning 1.0 or 0.0. An int-cast data[46] code found in GRPSPLIT0, or a
 * data[32] code found in GRPSPLIT1, gives 1.0 straight away. Other rows need data[10] to be
 * exactly 2, then a narrow threshold chain that ends in data[6] being exactly 10.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_20 {
  static final double score0(double[] data) {
    double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46])) {
          // The 15 is the bit offset given to GenModel.bitSetContains for this eight-byte set, so
          // data[32] codes are counted from 15 rather than from 0.
          if (!GenModel.bitSetContains(GRPSPLIT1, 15, (int) data[32])) {
              if (data[10] != 2.0F) {
                  pred = 0.0F;
              } else {
                  if (data[74] < 0.5D) {
                      if (data[6] < 13.5D) {
                          if (data[36] < 532.0D) {
                              if (data[82] < 0.5D) {
                                  // data[6] is already below 13.5 here and must equal 10 exactly
                                  // for 1.0; 9 or 11 give 0.0.
                                  if (data[6] != 10.0F) {
                                      pred = 0.0F;
                                  } else {
                                      pred = 1.0F;
                                  }
                              } else {
                                  pred = 0.0F;
                              }
                          } else {
                              pred = 0.0F;
                          }
                      } else {
                          pred = 0.0F;
                      }
                  } else {
                      pred = 0.0F;
                  }
              }
          } else {
              pred = 1.0F;
          }
      } else {
          pred = 1.0F;
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -96,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 21,70,96,68,9,-64,64,29 };
}
