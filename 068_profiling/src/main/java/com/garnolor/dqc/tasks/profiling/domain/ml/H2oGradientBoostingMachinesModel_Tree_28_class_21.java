/*
 * Returns the leaf value of a fixed decision tree for a feature row, and may read indices up to
 * 76.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_21 {
  static final double score0(double[] data) {
    // Example: data[75]=1.0 returns 0.09717722 with no other test, and a NaN in data[75] takes the
    // same branch because the comparison is false.
    double pred = ((data[75] < 0.5)
        ?((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
            ?((data[71] < 0.5)
                ?((data[41] < 95.5)
                    ?((data[39] < 81.5)
                        ?-0.017364152f
                        :-0.124000534f)
                    :0.07989617f)
                :((data[5] < 8.113272666931152)
                    ?((data[76] < 0.5)
                        ?0.058661196f
                        :-0.09643433f)
                    :-0.09644528f))
            :-0.10044875f)
        :0.09717722f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,47,-17,-2,1,};
}
