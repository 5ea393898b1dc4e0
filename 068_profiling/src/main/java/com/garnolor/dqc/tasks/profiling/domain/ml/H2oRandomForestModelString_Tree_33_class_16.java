/*
 * Decision tree whose root is a set test on the integer part of data[31]: members score 1.0, and
 * others descend through data[6], data[37], data[41], data[30], data[39] and a data[47] set test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_16 {
  public static final byte[] GRPSPLIT0 = {-25,1,0,0,0,0,0,0,0,-128};
  public static final byte[] GRPSPLIT1 = {-128,0,8,0};
  static final double score0(double[] data) {
    // In Java (int) of NaN is 0, so a NaN category is tested as value 0.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?
                (data[6] < 5.0F ?
                  (data[37] < 40.5F ? (data[41] < 9.5F ? 0.0F : (data[30] < 0.4765625596046448 ? 0.0F : 1.0F)) : 0.85714287F) : (data[6] < 14.5F ? (data[39] < 9.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? 0.0F :
                    1.0F) : 0.0F) : 0.0F)) : 1.0F);
    return pred;
  }
}
