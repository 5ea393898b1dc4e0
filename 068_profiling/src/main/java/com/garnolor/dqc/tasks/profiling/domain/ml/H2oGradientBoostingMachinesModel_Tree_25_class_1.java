/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_25_class_1 {
  static final double score0(double[] data) {
    // A data[6] of exactly 10.0 returns 0.044430047; NaN compares unequal and goes into the
    // subtree. Example: data[3] = 200, data[37] = 100 and data[30] = 0.9 fall between the two
    // data[30] cuts and give -0.0958736.
    double pred = ((data[6] != 10.0)
        ? ((data[3] < 173.5)
            ? ((data[42] < 99.49630737304688)
                ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[47])
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09598314F : -0.09587164F)
                    : 0.049210113F)
                : -0.110235475F)
            : ((data[37] < 469.5) ? ((data[30] < 0.9921876192092896) ? ((data[30] < 0.8371583223342896) ? -0.09573989F : -0.0958736F) : -0.09639041F) : 0.05661163F))
        : 0.044430047F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -123, 32, 72, -28, -111,};
  public static final byte[] GRPSPLIT1 = {91, 107, -90, -2, 126, 31,};
}
