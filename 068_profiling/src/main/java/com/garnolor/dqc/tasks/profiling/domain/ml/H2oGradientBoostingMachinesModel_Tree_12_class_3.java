/*
 * Returns the leaf value of a small decision tree evaluated on one feature row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_3 {
  static final double score0(double[] data) {
    // Any data[95] of 0.5 or more returns 0.12157646 at once. A data[47] level found in GRPSPLIT0
    // at offset 3 gives 0.15800026.
    double pred = (data[95] < 0.5f ? (data[21] < 0.1796875149011612f ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[24] < 0.5039063096046448f ? (data[22] < 0.0007416931330226362f ? -0.09673676f : -0.09930806f) : 0.09027547f) : 0.15800026f) : (data[37] < 957.0f ? 0.10045151f : -0.10258202f)) : 0.12157646f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          1, 48, 16, -49, -71, 1
  };
}
