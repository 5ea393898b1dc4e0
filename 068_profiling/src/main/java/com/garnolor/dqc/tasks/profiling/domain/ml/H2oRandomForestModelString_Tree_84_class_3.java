/*
 * Walks one fixed decision tree over the feature array and returns a leaf value of 0.0 or 1.0.
 * score0 reads only fdata and the three byte arrays, which GenModel.bitSetContains tests against
 * int-truncated category codes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_84_class_3 {
  static final double score0(double fdata[]) {
    // A NaN in fdata[95] fails the < test and so lands on 1.0.
    double pred = ((fdata[ 95 ] < 0.5F) ? ((fdata[ 26 ] < 0.0634765699505806F) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 47 ])? (fdata[ 39 ] < 9.5F) ? (fdata[ 37 ] < 313.5F) ? (fdata[ 96 ] < 0.5F) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[ 49 ])? 0.0F : (fdata[ 8 ] < 30.5F) ? 0.0F : 1.0F ) : 1.0F : 0.0F : 0.0F : 1.0F ) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[ 47 ])? 0.0F : (fdata[ 15 ] < 0.2421875298023224F) ? (fdata[ 21 ] < 0.1953125298023224F) ? 0.0F : 1.0F : 0.0F ) ) : 1.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,-128,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
}
