/*
 * Scores one fixed decision tree over the input row. A data[21] at or above 0.8857423067092896, or
 * NaN, reaches a data[25] split with two positive leaves. Below that threshold, nested bit-set
 * tests on slots 31, 33, 47 and 49 and thresholds on slots 5, 14, 41 and 77 choose among many
 * close negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_6 {
  static final double score0(double[] data) {
    // For example, data[21]=0.9 with data[25]=0.01 gives 0.04233068, while a NaN data[25] fails
    // its test and gives 0.059653062. Each bit-set test casts its slot to int, so fractional
    // values truncate toward zero.
    double pred = ((data[21] < 0.8857423067092896) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? ((data[5] < 15.226545333862305) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ? ((data[41] < 17.5) ? -0.09620042f : -0.09593781f) : ((!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49])) ? -0.09593973f : -0.0957542f)) : ((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])) ? ((data[14] < 0.1562500149011612) ? -0.09591417f : -0.095724724f) : ((data[77] < 0.5) ? -0.09573354f : -0.09572521f))) : ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[33])) ? ((!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31])) ? -0.095741995f : -0.09574679f) : -0.09574083f) : ((!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31])) ? -0.09571518f : -0.0957108f))) : ((data[25] < 0.0234375037252903) ? 0.04233068f : 0.059653062f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = {-97,-11,91,63,-1,1};
  public static final byte[] GRPSPLIT2 = {-1,-1,-1,-65};
  public static final byte[] GRPSPLIT3 = {-1,-67,127,127,127,1};
  public static final byte[] GRPSPLIT4 = {53,-8,-112,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT5 = {-109,-72,46,-3,-18,-69,-73,-25,-8,6};
  public static final byte[] GRPSPLIT6 = {-37,-1,-1,-1,-1,-2,-1,-1,-1,29,3};
  public static final byte[] GRPSPLIT7 = {-1,-1,-1,31,-7,-35,-1,-6,-5,-1,3};
}
