/*
 * Returns the leaf constant of one fixed decision tree for a feature row. Two bitsets, GRPSPLIT0
 * and GRPSPLIT1, both test the truncated data[47] with offset 0. Numeric and equality splits read
 * features 1, 3, 10, 30, 37 and 43.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_11 {
  static final double score0(double[] data) {
    // Every leaf on the data[3] ≥ 173.5 side is negative. There, data[30]=1.0 gives -0.099785775,
    // and data[30]=0.5 with data[1]=100 gives -0.09567396. On the left, GRPSPLIT0 membership
    // yields the only positive leaf, 0.09631461.
    double pred = (data[3] < 173.5f ?
        ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
            (data[10] != 2.0f ?
                (data[43] < 99.88839721679688f ?
                    ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                        -0.095716655f
                         : -0.0956979f )
                     : -0.095780835f )
                 : (data[37] < 937.5f ?
                    -0.095681936f
                     : -0.09577775f ))
             : 0.09631461f )
         : (data[30] < 0.9980469942092896f ?
            (data[1] < 203.5f ?
                (data[30] < 0.43640899658203125f ?
                    -0.09565714f
                     : -0.09567396f )
                 : -0.095676176f )
             : -0.099785775f )
         );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { 0,0,16,0, };
public static final byte[] GRPSPLIT1 = new byte[] { 127,127,-75,127,-1,31, };
}
