/*
 * Walks one fixed decision tree over the feature row data and returns the float leaf it reaches,
 * widened to double. Numeric nodes compare an entry with a threshold, and categorical nodes ask
 * GenModel.bitSetContains whether the entry, cast to int, is in one of the static bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_21 {
  static final double score0(double[] data) {
    // Example: data[75] = 0 and data[5] = 5.7 give -0.10832073, while a data[75] of 0.5 or more,
    // or NaN, returns 0.098055094 at once.
    double pred = (data[75] < 0.5 ? (data[5] < 8.113272666931152 ? (data[5] < 5.918161392211914 ? (data[5] < 5.649199485778809
        ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]) ? -0.09730982F : 0.098539576F)
        : -0.10832073F)
        : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
            ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? -0.1028338F : 0.07996366F)
            : 0.074969366F)) : (data[71] < 0.5 ? (data[39] < 17.5
        ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? -0.09592791F : -0.09570473F)
        : (data[9] < 30.5 ? -0.09629204F : -0.09601951F)) : -0.09674572F)) : 0.098055094F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -69, -1, -1, -1, -3, -1, -1, -1, -5, 7,};
  public static final byte[] GRPSPLIT1 = {1, 0, 4, 0,};
  public static final byte[] GRPSPLIT2 = { -2, -5, -33, 127,};
  public static final byte[] GRPSPLIT3 = { -81, -71, 86, -65, -1, 3,};
}
