/*
 * Returns one regression tree's leaf value for a row. Its one category set, GRPSPLIT0, is tested
 * against data[47] only on the data[0] >= 601.5 side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_10 {
  static final double score0(double[] data) {
    // On the data[0] < 601.5 side, data[30] >= 0.5214844 leads to a data[3] test, where 89 gives
    // -0.044051208 and 90 gives 0.09679151.
    double pred = (data[0] < 601.5f ? (data[30] < 0.5214844346046448f ? (data[27] < 0.9960938692092896f ? (data[2] < 309.5f ? (data[37] < 112.5f ? -0.09572599f : -0.09578508f) : -0.0956673f) : -0.096822724f) : (data[3] < 90.0f ? -0.044051208f : 0.09679151f)) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[50] < 0.5f ? -0.09628377f : -0.0956686f) : (data[20] < 0.1523437649011612f ? (data[10] != 2.0f ? (data[37] < 4995.0f ? -0.09571421f : -0.09575611f) : -0.095757306f) : -0.09679842f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -49, -1, -1, 31};
}
