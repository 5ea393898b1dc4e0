/*
 * Maps data to one leaf of a fixed decision tree. It tests data[7], data[10], data[1] and data[30]
 * against thresholds, and the data[48] and data[31] codes against the three byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_0 {
  static final double score0(double[] data) {
    // Example: data[7] = 2 with a data[48] code found in GRPSPLIT0 returns 0.08431351, while
    // data[7] = 5 with data[30] = 0.5 returns 0.09192015.
    return (((double)(float)(data[7] < 3.0006024837493896
        ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, + (int) data[48])
            ? data[10] < 1.5f
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, + (int) data[31]) ? data[5] < 15.226545333862305 ? -0.0958161f : -0.09573229f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, + (int) data[31]) ? -0.09567327f : -0.09566545f
                : data[1] < 859.5 ? -0.0964538f : -0.09582034f
            : 0.08431351f
         : data[30] < 0.4189453721046448 ? -0.09737741f : 0.09192015f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-32,0,-85,-114};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-25,-25,-9,-2,-1,-1,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {53,-4,-75,82,3,-92,-97,88,-113,31,2};
}
