/*
 * Walks one fixed decision tree over features 5, 6, 10, 31, 37 and 43 and returns the leaf
 * constant. GRPSPLIT0 (offset 1) and GRPSPLIT1 (offset 0) both test the truncated data[31], the
 * second only after the first matches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_9 {
  static final double score0(double[] data) {
    // Only a data[6] exactly equal to 29 yields the positive leaf 0.09583218. NaN compares unequal
    // and goes left. For example, data[6]=1, data[10]=2 and data[37]=1000 give -0.09574545.
    double pred = (data[6] != 29.0f ?
        (data[10] != 2.0f ?
            (data[43] < 99.88839721679688f ?
                ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ?
                    (data[5] < 15.226545333862305f ?
                        -0.09572496f
                         : -0.09567639f )
                     : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ?
                        -0.09565883f
                         : -0.09565594f ))
                 : -0.09573112f )
             : (data[37] < 937.5f ?
                -0.09568864f
                 : -0.09574545f ))
         : 0.09583218f );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { -3,-25,-25,-9,-2,-1,-1,-1,-1,-2,3, };
public static final byte[] GRPSPLIT1 = new byte[] { 53,-8,-75,18,3,-96,-97,88,-121,31,2, };
}
