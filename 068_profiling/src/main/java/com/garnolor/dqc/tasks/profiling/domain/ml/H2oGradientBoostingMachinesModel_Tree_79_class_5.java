/*
 * Scores one fixed decision tree. The root tests the category code in data[49], and only codes
 * outside that set reach the deeper branches on data[47], data[31], data[16] and others.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_5 {
    static final double score0(double[] data) {
        // data[16] is split at three rising thresholds. For example, data[16] = 0.002 with
        // data[47] in GRPSPLIT1 passes 0.003906250465661287, fails 0.0005187988863326609, and
        // yields 0.06073679.
        double pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[2] < 390.5 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09565243f : -0.095652536f) : -0.09565304f) : (data[16] < 0.003906250465661287 ? (data[16] < 0.0005187988863326609 ? (data[5] < 15.226545333862305 ? -0.09565359f : -0.095652655f) : 0.06073679f) : (data[16] < 0.01168823428452015 ? (data[23] < 0.1640625149011612 ? 0.090216614f : -0.0956522f) : (data[0] < 996.5 ? -0.095652215f : -0.09565219f)))) : 0.09498828f;
        return pred;
    }
  /**
   * Offset 3 applies to this set only; GRPSPLIT1 and GRPSPLIT2 use 0 and 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{17,0,-119,-112};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,123,-1,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-9,-1,-1,-2,-1,-1,3};
}
