/*
 * Returns a leaf value from a fixed decision tree that splits first on whether data[8] equals
 * 10.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_10 {
  static final double score0(double[] data) {
    // Example: data[8]=10.0 with data[2]=300 gives 0.070214584, and with data[2]=400 gives
    // -0.095661625. A NaN in data[8] counts as not equal and takes the larger left subtree.
    double pred = ((double) ((data[(8)] != 10.0 )  ? ((data[(26)] < 0.1845703423023224)  ? ((data[(10)] != 2.0 )  ? ((data[(6)] != 9.0 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(47)])) ? -0.09565731F  : -0.095655814F ) : -0.09565783F ) : ((data[(2)] < 892.5 )  ? -0.09566244F  : -0.09565816F )) : ((data[(1)] < 443.5 )  ? 0.04400475F  : ((data[(3)] < 76.5 )  ? ((data[(6)] < 41.5 )  ? -0.09565259F  : -0.09565223F ) : -0.09565408F ))) : ((data[(2)] < 348.5 )  ? 0.070214584F  : -0.095661625F ) ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 79 , (byte) 127 , (byte) 239 , (byte) 255 , (byte) 127 , (byte) 31  };
}
