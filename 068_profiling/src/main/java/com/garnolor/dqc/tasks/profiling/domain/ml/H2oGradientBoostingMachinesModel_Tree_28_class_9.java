/*
 * Maps data to one leaf of a fixed decision tree that uses numeric and set-membership tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_28_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly equal to 29.0 reaches the positive leaf 0.096270725. Values such as
    // 29.5 or NaN satisfy != and fall into the left subtree, whose leaves are all near -0.0958.
    return (((double)(float)(data[6] != 29
        ? data[10] != 2
            ? data[43] < 99.88839721679688
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, + (int) data[31]) ? data[5] < 15.226545333862305 ? -0.09583303f : -0.09573151f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[31]) ? -0.09567636f : -0.095667735f
                : -0.09584928f
            : data[37] < 937.5f ? -0.09575563f : -0.095867425f
         : 0.096270725f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-3,-25,-25,-9,-2,-1,-1,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = new byte[] {53,-4,-75,-46,15,-96,-97,90,-121,31,2};
}
