/*
 * When data[72] is 0.5 or more, data[12] alone chooses 0.0 or 1.0. Below that, a low data[23]
 * leads into category tests on data[49] and data[48], whose leaves are 0.0, 1.0 or 0.8333333.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_15 {
  static final double score0(double[] data) {
    double pred = (data[72] < 0.5F ? (data[12] < 1.5F ? 0.0F : (data[29] < 0.9960938692092896 ? 0.0F : (data[23] < 0.01562500186264515 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F : (data[9] < 25.0F ? (data[59] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F : (data[9] < 19.5F ? (data[37] < 1499.0F ? (data[73] < 0.5F ? 0.0F : 1.0F) : 0.0F) : (data[8] != 7.0F ? 1.0F : 0.8333333F))) : 0.0F) : 0.0F)) : 1.0F))) : (data[12] < 1.5F ? 0.0F : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
