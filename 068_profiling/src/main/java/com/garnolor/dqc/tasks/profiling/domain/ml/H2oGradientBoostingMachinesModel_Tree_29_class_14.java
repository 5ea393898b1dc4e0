/*
 * Maps data to one leaf of a fixed decision tree whose left side sorts data[39] into bands at the
 * thresholds 4.5, 6.5, 8.5 and 11.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_14 {
  static final double score0(double[] data) {
    // Example: data[39] = 7 returns 0.27914584, 5 returns -0.11258194 and 10 returns -0.13720113.
    return (((double)(float)(data[39] < 11.5
        ? data[39] < 8.5
            ? data[39] < 6.5
                ? data[39] < 4.5 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, + (int) data[47]) ? -0.1031504f : -0.08064286f : -0.11258194f
                : 0.27914584f
            : -0.13720113f
         : data[37] < 947
            ? data[40] != 4
                ? data[2] < 14.5 ? data[39] < 32.5 ? 0.027060352f : 0.08604363f : data[25] < 0.015418573282659054 ? -0.06799721f : 0.082802095f
                : 0.080417655f
            : 0.15422794f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-17,-1,-2,-1,31};
}
