/*
 * Maps data to one leaf of a fixed decision tree made of numeric tests plus one membership test of
 * the data[31] code in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_12 {
  static final double score0(double[] data) {
    // Example: data[8] = 40 with data[30] = 0.6 returns 0.062892064.
    return (((double)(float)(data[8] < 32.5
        ? data[5] < 33.009727478027344
            ? data[10] != 2
                ? data[6] != 9 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, + (int) data[31]) ? -0.09577777f : -0.09567044f : -0.09585229f
                : data[37] < 915.5f ? -0.09574244f : -0.09582886f
            : -0.096834004f
         : data[30] < 0.5468750596046448 ? -0.105003394f : 0.062892064f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-3,-25,-17,-9,-2,-1,-1,-1,-1,-2,3};
}
