/*
 * Evaluates a fixed decision tree whose root reads column 88, so data needs at least 89 entries on
 * every call. A value of 0.5 or more there, or NaN, returns 0.09566195, and all other leaves are
 * negative.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_19 {
  static final double score0(double[] data) {
    double pred = (data[88] < 0.5 ? (data[10] != 2.0f ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09565329f : -0.0956523f) : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? -0.0956572f : -0.09565295f)) : (data[4] < 4273.5 ? (data[37] < 937.5 ? -0.0956526f : -0.09565234f) : -0.09565441f)) : (data[37] < 937.5 ? -0.09565485f : -0.095659085f)) : 0.09566195f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)249, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)3, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)191, (byte)251, (byte)111, (byte)127, (byte)255, (byte)15, };
}
