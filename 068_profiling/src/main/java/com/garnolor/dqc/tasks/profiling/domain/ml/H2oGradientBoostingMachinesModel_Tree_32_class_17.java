/*
 * Returns one leaf constant for a feature row by walking a fixed decision tree rooted on a
 * category-set test of data[47]; seven byte tables drive the category tests, and data[47] is
 * tested against two more of them deeper in the left subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_17 {
  static final double score0(double[] data) {
    // NaN in any tested category column is cast to 0 before lookup; a code in the root set with a
    // GRPSPLIT6 match and data[9] = 10 returns 0.102828674, and one leaf in the left subtree is
    // exactly zero.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
        (data[1] < 111.5 ? 
            (data[8] < 5.5 ? 
                (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
                    -0.096283205f : 
                    (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33]) ? 
                        -0.09567513f : 
                        -0.0956646f)) : 
                0.06863417f) : 
            (data[43] < 99.88839721679688 ? 
                (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
                    (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49]) ? 
                        -0.09572014f : 
                        -0.095724896f) : 
                    (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? 
                        0f : 
                        -0.09576079f)) : 
                -0.09689224f)) : 
        (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48]) ? 
            -0.06625692f : 
            (data[9] < 16.5 ? 
                0.102828674f : 
                0.09622724f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {54,72,6,0,}; 
  public static final byte[] GRPSPLIT1 = {25,-18,-17,-1,-2,-1,-1,-1,-1,-1,3,}; 
  public static final byte[] GRPSPLIT2 = {-1,-6,-97,-17,-29,79,-3,-17,-41,7,}; 
  public static final byte[] GRPSPLIT3 = {-17,-19,-42,-17,127,}; 
  public static final byte[] GRPSPLIT4 = {-65,-3,-2,-5,}; 
  public static final byte[] GRPSPLIT5 = {-17,-17,-41,-1,127,}; 
  public static final byte[] GRPSPLIT6 = {1,1,0,0,}; 
}
