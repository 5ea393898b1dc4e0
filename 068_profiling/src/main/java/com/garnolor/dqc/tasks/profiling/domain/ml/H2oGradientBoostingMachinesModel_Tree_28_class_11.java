/*
 * Computes the leaf value of one fixed decision tree for a feature row from threshold comparisons
 * and bit-set membership tests, and keeps no state between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_28_class_11 {
  static final double score0(double[] data) {
    // Any data[6] other than exactly 13.0, NaN included, enters the first subtree. GRPSPLIT1 is
    // tested on data[31] with a bit offset of 1, and GRPSPLIT2 on data[31] with an offset of 0.
    double pred = ((!(data[6] == 13.0))
        ?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
            ?-0.06536963f
            :((data[43] < 99.88839721679688)
                ?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))
                    ?((data[5] < 15.226545333862305)
                        ?-0.09586895f
                        :-0.095727585f)
                    :((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]))
                        ?-0.09567618f
                        :-0.09566745f))
                :-0.09605608f))
        :((data[1] < 997.5)
            ?-0.07205332f
            :0.097217254f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{63,103,-89,127,-1,31,};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-25,-25,-10,-2,-1,-2,-1,-1,-2,3,};
  public static final byte[] GRPSPLIT2 = new byte[]{53,-8,-75,82,7,-94,-97,90,-121,31,2,};
}
