/*
 * Maps data to one leaf of a fixed decision tree. The data[33] code is tested against GRPSPLIT0 at
 * offset 2, and the data[47] code against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_20 {
  static final double score0(double[] data) {
    // Example: data[59] = 1 with data[7] = 2 returns 0.11546349.
    return (((double)(float)(data[59] < 0.5
        ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 2, + (int) data[33])
            ? data[22] < 0.0011458334047347307
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[47]) ? data[1] < 937.5 ? -0.09575839f : -0.09597921f : data[2] < 4994.5 ? -0.095764294f : -0.095897794f
                : -0.09607181f
            : 0.090682626f
         : data[7] < 1.2211147546768188 ? 0.06562486f : 0.11546349f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {49,-25,127,-21,-9,-1,-9,-1,-2,7};
  public static final byte[] GRPSPLIT1 = new byte[] {63,103,-9,-2,-1,7};
}
