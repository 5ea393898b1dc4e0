/*
 * Maps one feature row to 0, 1 or 0.8333333 by walking a fixed decision tree in score0; the first
 * test asks whether the integer level in data[47] is in the GRPSPLIT0 bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_15 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[27] < 0.0029296879656612873 ? (data[12] < 3.5 ? (data[6] < 9.5 ? 0.0F : (data[1] < 443.5 ? 1.0F : 0.0F)) : (data[23] < 0.0546875074505806 ? (data[22] < 0.0007416931330226362 ? (data[25] < 0.0625000074505806 ? 0.0F : (data[7] < 1.6031043529510498 ? 0.0F : 1.0F)) : 0.0F) : 1.0F)) : 0.0F) : (data[10] < 1.5 ? 0.0F : (data[9] < 17.5 ? 0.0F : (data[38] < 1.5 ? 1.0F : (data[71] < 0.5 ? 1.0F : 0.8333333F)))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 0, 1};

}
