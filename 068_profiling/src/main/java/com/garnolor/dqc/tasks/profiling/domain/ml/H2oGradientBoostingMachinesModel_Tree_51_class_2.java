/*
 * Turns a numeric feature row into a single leaf score by one fixed tree, testing data[49] against
 * two category sets in turn.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_2 {
  static final double score0(double[] data) {
    // data[56] >= 0.5 returns 0.09574444 directly. A NaN there does too, since NaN < 0.5 is false.
    double pred = (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.09581642F : (data[12] < 3.5 ? (data[43] < 99.77679443359375 ? -0.09566744F : -0.09568253F) : (data[7] < 2.170870780944824 ? 0.04441484F : -0.095691875F))) : 0.031589363F) : 0.09574444F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 16, 2, 0 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -1, 111, -2, 15 };
}
