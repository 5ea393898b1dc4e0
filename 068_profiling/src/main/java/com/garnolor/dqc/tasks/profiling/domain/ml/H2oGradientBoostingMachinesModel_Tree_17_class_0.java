/*
 * Walks one fixed decision tree over a feature row and returns the leaf it reaches. The
 * categorical tests check column 47, truncated to int, against the two bitsets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_0 {
	
  static final double score0(double[] data) {
    // Example: data[50]=1.0 fails the first test, and data[7]=2.0 is not below 1.1845855712890625,
    // so the result is 0.114040986.
    double pred = (   (data[50] < 0.5)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 8, (int) data[47])
         ? ( (data[5] < 40.12300109863281)
         ? ( (data[7] < 3.4232959747314453)
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09833738F : -0.09625077F )
         : 0.054011747F )
         : -0.11252579F )
         : 0.093741246F )
         : ( (data[7] < 1.1845855712890625)
         ? ( (data[2] < 955.5) ? -0.09620693F : -0.09584695F )
         : 0.114040986F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {33,-128,122,2,12};
  public static final byte[] GRPSPLIT1 = new byte[] {55,127,-73,127,63,31};
}
