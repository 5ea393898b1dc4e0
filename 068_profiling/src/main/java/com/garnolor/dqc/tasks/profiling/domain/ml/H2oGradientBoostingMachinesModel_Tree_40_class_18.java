/*
 * Returns one tree's leaf value, chosen first by whether the truncated integer of data[47] is in
 * GRPSPLIT0 and then by numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_18 {
  static final double score0(double[] data) {
    // A NaN fails every < test, so it takes the right-hand branch; when data[47] hits the root
    // set, data[6] below 7.0 gives 0.096018836.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[16] < 0.0322265662252903 ? (data[43] < 99.88839721679688 ? (data[39] < 73.5 ? (data[10] != 2.0 ? -0.09568472F : -0.09569188F) : (data[39] < 170.5 ? -0.09583869F : -0.095687926F)) : -0.0959662F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09573922F : (data[3] < 64.5 ? 0.093075715F : 0.051761888F))) : (data[6] < 7.0 ? 0.096018836F : -0.018273346F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 22, 2, 0};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
