/*
 * Gives one leaf value for a feature row from a fixed decision tree. Column 6 equal to 13 routes
 * to purely numeric tests; other values route to bit-set tests of columns 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_11 {
  static final double score0(double[] data) {
    // A column 47 code outside GRPSPLIT0 ends at -0.070990466 before any column 31 test. With
    // column 6 = 13 and column 37 = 1000, a column 16 value of 0.001 gives 0.0836278.
    double pred =  (data[6] != 13.0f ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                             -0.070990466f :
                             (data[42] < 99.90406799316406f ?
                                  (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                       (data[5] < 15.226545333862305f ? -0.09589806f : -0.09573945f) :
                                       (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.095681f : -0.09567085f)) :
                                  -0.0961056f)) :
                        (data[37] < 937.5f ? -0.11267781f : (data[16] < 0.002480996772646904f ? 0.0836278f : 0.0980602f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {63, 103, -89, 127, -1, 31, };
  public static final byte[] GRPSPLIT1 = {-1, -25, -25, -10, -2, -1, -2, -1, -1, -2,
      3, };
  public static final byte[] GRPSPLIT2 = {53, -8, -75, 82, 7, -94, -97, 90, -121, 31,
      2, };
}
