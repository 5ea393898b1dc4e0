/*
 * Maps data to one leaf of a fixed decision tree. Both set tests read the integer code of
 * data[47], first against GRPSPLIT0 and then against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_1 {
  static final double score0(double[] data) {
    // A data[42] at or above 99.91606, or NaN, skips every other test and returns 0.027003543.
    return (((double)(float)(data[42] < 99.91606140136719
        ? data[37] < 2322.5
            ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, + (int) data[47])
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[47]) ? data[7] < 1.1689302921295166 ? -0.10111421f : -0.096187964f : data[30] < 0.9843751192092896 ? -0.095806606f : 0.02976318f
                : 0.07603782f
            : data[23] < 0.1992187798023224 ? -0.10437101f : -0.09586302f
         : 0.027003543f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,0,2,0};
  public static final byte[] GRPSPLIT1 = new byte[] {63,-1,-9,-2,-1,31};
}
