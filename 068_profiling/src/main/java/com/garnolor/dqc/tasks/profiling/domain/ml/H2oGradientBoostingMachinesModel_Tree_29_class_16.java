/*
 * Maps data to one leaf of a fixed decision tree. Both set tests read the data[47] code, GRPSPLIT0
 * at offset 6 and GRPSPLIT1 at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_16 {
  static final double score0(double[] data) {
    // A data[55] at 0.5 or above, or NaN, returns 0.047033913 at once. A data[5] below 4.5566 with
    // data[27] of at least 0.0039 returns 0.09643145.
    return (((double)(float)(data[55] < 0.5
        ? data[5] < 4.556636333465576
            ? data[27] < 0.003906250465661287
                ? data[39] < 1.5 ? data[38] < 76.5 ? -0.09566475f : -0.09567304f : -0.095737316f
                : 0.09643145f
            : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 6, + (int) data[47])
                ? data[30] < 0.9609376192092896 ? data[10] != 2 ? -0.09577764f : -0.095796265f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, + (int) data[47]) ? -0.096499614f : -0.09573405f
                : 0.063466236f
         : 0.047033913f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {3,56,42,8,105};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-5,-1,-1,-1,3};
}
