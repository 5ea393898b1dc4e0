/*
 * Returns the leaf constant of one fixed decision tree for a feature row. Three bitsets test the
 * truncated data[47] with offsets 3, 0 and 0, and GRPSPLIT3 tests data[35] with offset 1. The
 * numeric and equality splits read features 1, 8, 12, 37 and 43.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_7 {
  static final double score0(double[] data) {
    // Only a data[12] exactly equal to 3 goes right, where GRPSPLIT2 membership yields 0.09278677.
    // NaN compares unequal and goes left. For example, a data[47] in GRPSPLIT0 with data[1]=500
    // gives 0.06943436.
    double pred = (data[12] != 3.0f ?
        ( !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ?
            (data[8] < 37.5f ?
                ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                    (data[37] < 174.5f ?
                        -0.095689885f
                         : -0.09573355f )
                     : (data[43] < 99.77679443359375f ?
                        -0.09570697f
                         : -0.095731325f ))
                 : -0.09613491f )
             : (data[1] < 997.5f ?
                0.06943436f
                 : -0.09565937f ))
         : ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
            ( !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[35]) ?
                -0.095722854f
                 : -0.09565799f )
             : 0.09278677f ))
         ;
    return pred;
  }
/**
 * Read with offset 3, so truncated data[47] values below 3 lie outside this bitset's range.
 */
public static final byte[] GRPSPLIT0 = new byte[] { 1,24,24,117,88,1, };
public static final byte[] GRPSPLIT1 = new byte[] { 31,-9,-10,-2,-13,31, };
public static final byte[] GRPSPLIT2 = new byte[] { 1,0,0,0,1, };
public static final byte[] GRPSPLIT3 = new byte[] { -1,-1,-1,-1,-1,-5,-1,1, };
}
