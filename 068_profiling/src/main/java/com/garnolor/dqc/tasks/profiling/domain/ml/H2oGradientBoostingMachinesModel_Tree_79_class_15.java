/*
 * Maps one feature row to a single leaf value by walking a fixed decision tree of nested
 * comparisons, with one category test backed by GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_15 {
    static final double score0(double[] data) {
        // Example: data[39] = 8 fails the 7.5 test, passes the 9.5 test, and yields 0.09021496.
        double pred = data[39] < 7.5 ? (data[10] != 2.0 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[39] < 5.5 ? (data[37] < 157.5 ? -0.095658645f : -0.09565267f) : 0.068680406f) : 0.08320467f) : -0.03790228f) : (data[39] < 9.5 ? 0.09021496f : (data[2] < 971.5 ? (data[7] < 1.8191537857055664 ? (data[4] < 338.5 ? -0.09566013f : -0.0956549f) : 0.092259705f) : -0.062244806f));
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
}
