/*
 * Scores a row by a decision tree that first sorts the data[47] category code into groups with two
 * bit sets. It then applies different threshold tests to each group, and its leaves are 0, 0.8 or
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_15 {
  static final double score0(double[] data) {
    // Codes in neither GRPSPLIT0 nor GRPSPLIT1 branch on data[0] at 6421.5, and codes only in
    // GRPSPLIT1 return 1 when data[39] reaches 53.5. A GRPSPLIT0 code with data[10] of at least
    // 1.5, data[2] of at least 55.5 and data[72] below 0.5 yields 0.8.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[0]< 6421.5 ? (data[2]< 223.5 ? (data[25]< 0.0703125074505806 ? 0.000000f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 0.000000f : (data[2]< 162.0 ? (data[38]< 1.5 ? 0.000000f : 1.000000f) : 0.000000f))) : 0.000000f) : (data[89]< 0.5 ? (data[22]< 0.0022250793408602476 ? 0.000000f : (data[71]< 0.5 ? 0.000000f : 1.000000f)) : 0.000000f)) : (data[39]< 53.5 ? 0.000000f : 1.000000f)) : (data[10]< 1.5 ? (data[8]< 5.5 ? 0.000000f : (data[5]< 15.226545333862305 ? 0.000000f : 1.000000f)) :
                  (data[2]< 55.5 ? (data[9]< 13.5 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[32]) ? 0.000000f : 1.000000f) : 0.000000f) :
                  (data[72]< 0.5 ? 0.8f : 1.000000f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,0,1 };
  public static final byte[] GRPSPLIT1 = { 0,0,32,0 };
  public static final byte[] GRPSPLIT2 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT3 = { 0,0,16,0 };
}
