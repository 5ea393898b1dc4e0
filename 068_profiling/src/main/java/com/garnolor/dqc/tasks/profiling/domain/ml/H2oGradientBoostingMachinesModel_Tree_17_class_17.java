/*
 * Runs one fixed decision tree over a feature row. Column 77 splits off a constant leaf, then
 * column 1 thresholds and bitset tests on categorical columns 31 and 47 pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_17 {
	
  static final double score0(double[] data) {
    // A data[1] value from 99.5 up to but not including 111.5, for example 105.0, skips every
    // bitset test and scores 0.13329412. A data[77] of 0.5 or more, or NaN, returns 0.118438855.
    double pred = (   (data[77] < 0.5)
         ? ( (data[1] < 111.5)
         ? ( (data[1] < 99.5)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
         ? -0.09753579F
         : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
         ? -0.0958683F
         : -0.095802926F ) )
         : 0.13329412F )
         : ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
         ? ( (data[43] < 99.91229248046875)
         ? ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
         ? -0.09613753F
         : -0.09625851F )
         : -0.09915373F )
         : 0.083716445F ) )
         : 0.118438855F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-103,-26,-1,-10,-2,-1,-2,-1,-1,126,3};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-5,-128,82,2,-124,14,72,-116,11,1};
  public static final byte[] GRPSPLIT2 = new byte[] {59,37,66,61,-37,14};
  public static final byte[] GRPSPLIT3 = new byte[] {-17,-19,-42,-49,127};
}
