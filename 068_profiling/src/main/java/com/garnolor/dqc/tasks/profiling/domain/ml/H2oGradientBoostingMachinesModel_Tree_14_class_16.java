/*
 * Maps a row to one of six leaves. The outer tests on data[55] and data[43] each return a constant
 * on their upper side, NaN included, before any category table is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_16 {
  static final double score0(double[] data) {
    // The GRPSPLIT0 call is the only lookup here that passes 6 as its middle argument.
    double pred = (data[55] <
                 0.5f ? (data[43] <
                 89.84375f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09685946f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09642320f : -0.096144244f)) : 0.045632534f) : 0.060343426f) : 0.08232187f);

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 35, 49, 98, -40, 32};
  public static final byte[] GRPSPLIT1 = new byte[] { -65, -65, -17, -1, 1};
  public static final byte[] GRPSPLIT2 = new byte[] { -7, -69, 13, -8, -97, -65, -65, -65, -67};
}
