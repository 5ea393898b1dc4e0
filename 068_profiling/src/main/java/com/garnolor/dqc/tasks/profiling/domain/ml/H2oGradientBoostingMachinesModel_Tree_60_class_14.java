/*
 * Returns a leaf value from a fixed decision tree whose root checks whether data[8] equals 7.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_14 {
  static final double score0(double[] data) {
    // Example: data[8]=7.0 returns 0.011351898. Otherwise data[76] is read, so the array then
    // needs at least 77 entries; data[76]=1.0 gives 0.09578171.
    double pred = ((double) ((data[(8)] != 7.0 )  ? ((data[(76)] < 0.5 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(48)])) ? ((data[(39)] < 41.5 )  ? ((data[(39)] < 12.5 )  ? -0.09644811F  : 0.032686595F ) : ((data[(71)] < 0.5 )  ? -0.006430944F  : -0.040723205F )) : 0.09435604F ) : 0.09578171F ) : 0.011351898F ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 8 , (byte) 0 , (byte) 168 , (byte) 7  };
}
