/*
 * Maps a feature row to one leaf value through a fixed decision tree of thresholds, one equality
 * test and a category set on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_3 {
    static final double score0(double[] data) {
        // data[8] != 12.0 sends only the exact code 12 to 0.086881235. For example, data[9] = 50
        // with data[37] = 100 gives 0.05125203.
        double pred = data[9] < 44.5 ? (data[21] < 0.8857423067092896 ? (data[8] != 12.0 ? (hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? 0.08495725f : (data[10] < 1.5 ? -0.09565256f : -0.09565285f)) : 0.086881235f) : -0.09566387f) : (data[37] < 293.5 ? 0.05125203f : (data[25] < 0.0312500037252903 ? -0.07709928f : 0.057556298f));
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{33,-76,16,-63,-68,1};
}
