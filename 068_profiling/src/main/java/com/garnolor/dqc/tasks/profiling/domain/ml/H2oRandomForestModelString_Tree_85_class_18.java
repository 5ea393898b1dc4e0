/*
 * Evaluates a 0/1 decision tree on fdata that splits first on fdata[82] and makes one bit-set test
 * on fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_18 {
  static final double score0(double[] fdata) {
    // Example: fdata[82]=0, fdata[7]=0.5, fdata[43]=50, fdata[10]=0, fdata[1]=100, fdata[12]=2 and
    // fdata[22]=0.001 give 1.0.
    double pred = ((fdata[ 82 ] < 0.5F) ? 
        (fdata[ 7 ] < 0.08871345967054367F) ? (fdata[ 9 ] < 6.5F) ? 1.0F : 0.0F : 
            (fdata[ 43 ] < 99.88839721679688F) ? (fdata[ 10 ] < 0.5F) ? 
                (fdata[ 1 ] < 443.5F) ? (fdata[ 12 ] < 1.5F) ? 0.0F : 
                    (fdata[ 1 ] < 168.5F) ? (fdata[ 22 ] < 0.005537975113838911F) ? 1.0F : 0.0F : 0.0F : 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[ 47 ])? 0.0F : 1.0F ) : (fdata[ 52 ] < 0.5F) ? 
                        (fdata[ 1 ] < 2879.5F) ? 0.0F : 1.0F : 0.0F : (fdata[ 58 ] < 0.5F) ? 1.0F : 0.0F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,2,0,0};
}
