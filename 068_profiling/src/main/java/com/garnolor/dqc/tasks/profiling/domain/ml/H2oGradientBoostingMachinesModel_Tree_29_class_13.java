/*
 * Maps data to one leaf of a fixed decision tree that splits first on data[16], then on set tests
 * of the data[47] and data[31] codes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_13 {
  static final double score0(double[] data) {
    // Example: data[16] = 0.1 with data[8] = 20 returns 0.095984235 without reading data[12].
    return (((double)(float)(data[16] < 0.0493164137005806
        ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, + (int) data[47])
            ? -0.096087046f
            : data[10] != 2
                ? data[43] < 99.91229248046875
                    ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, + (int) data[31]) ? -0.09577896f : -0.095670246f
                    : -0.095843196f
                : data[37] < 937.5f ? -0.095740035f : -0.095838524f
         : data[8] < 17 ? data[12] < 4.5f ? -0.095758125f : -0.09566975f : 0.095984235f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,55,-9,-1,-1,27};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-25,-25,-9,-2,-1,-1,-1,-1,-2,3};
}
