/*
 * Returns the leaf constant of a fixed decision tree for a feature row. data[7] is split twice and
 * frames the tree. GRPSPLIT0 tests data[49] with offset 0 and GRPSPLIT1 tests data[31] with offset
 * 1, alongside numeric splits on features 2 and 10.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_0 {
  static final double score0(double[] data) {
    // data[7] of 3.4859 or more gives 0.053617127, and membership of data[49] in GRPSPLIT0 gives
    // 0.09594741. For example, data[7]=3.3 with a non-member data[49] fails the 3.1859 test and
    // returns 0.062532425.
    double pred = (data[7] < 3.485917091369629f ?
        ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
            (data[7] < 3.1859025955200195f ?
                (data[10] < 1.5f ?
                    ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                        -0.09570391f
                         : -0.095658064f )
                     : (data[2] < 780.5f ?
                        -0.09587228f
                         : -0.09572325f ))
                 : 0.062532425f )
             : 0.09594741f )
         : 0.053617127f );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { -112,-128,5,0, };
public static final byte[] GRPSPLIT1 = new byte[] { -3,-25,-17,-9,-2,-2,-1,-1,-1,-1,3, };
}
