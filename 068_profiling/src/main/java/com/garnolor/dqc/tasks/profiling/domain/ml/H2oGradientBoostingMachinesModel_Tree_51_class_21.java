/*
 * Scores a feature row through one fixed tree that splits repeatedly on data[39] and on data[31]
 * categories, returning the float leaf as a double. Both bit tables test data[31], with offsets 4
 * and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_21 {
  static final double score0(double[] data) {
    // When data[9] >= 9.5, the nested data[39] tests form bands below 18.5, 18.5 to 29.5, 29.5 to
    // 41, and 41 and above. Trace: data[9] = 10, data[39] = 50, data[1] = 100 and data[40] = 1
    // reach -0.0043979753.
    double pred = (data[9] < 9.5 ? (data[39] < 49.0 ? (data[5] < 5.078125476837158 ? (data[41] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.09565704F : -0.09565296F) : -0.095665194F) : -0.095812924F) : -0.09838231F) : (data[39] < 41.0 ? (data[39] < 29.5 ? (data[39] < 18.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09571602F : 0.07383612F) : 0.057595607F) : -0.09695885F) : (data[1] < 333.5 ? (data[40] < 2.5 ? -0.0043979753F : (data[4] < 968.5 ? 0.09185797F : 0.09582229F)) : (data[29] < 0.9335938692092896 ? 0.07959998F : -0.097895324F))));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { -41, -1, -1, -5, -2, -1, -1, -1, -1, 111 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { 63, -34, 105, -86, -75, 39, -36, -77, 125 };
}
