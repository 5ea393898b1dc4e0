/*
 * Computes one leaf constant for a feature row through a fixed decision tree; a root test on
 * data[88] guards a left subtree split by data[5], data[37] and data[1], where six byte tables
 * back the category tests on data[31], data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_19 {
  static final double score0(double[] data) {
    // Any data[88] of 0.5 or more, or NaN since '<' fails for it, returns 0.096028954 without a
    // table lookup; with data[88] = 0, data[5] = 20 and data[1] = 6000 also skip every lookup and
    // return -0.09575744.
    double pred = (data[88] < 0.5 ?
        (data[5] < 15.226545333862305 ? 
            (data[37] < 79.5 ? 
                (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? 
                    (data[75] < 0.5 ? 
                        -0.09570788f : 
                        -0.09566422f) : 
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 
                        -0.095663555f : 
                        -0.0956592f)) : 
                (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? 
                    (data[9] < 6.5 ? 
                        -0.09567463f : 
                        -0.09580153f) : 
                    (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
                        -0.09571136f : 
                        -0.09569843f))) : 
            (data[1] < 4983.5 ? 
                (!GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47]) ? 
                    (data[30] < 0.4375000596046448 ? 
                        -0.09566998f : 
                        -0.09568718f) : 
                    (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[48]) ? 
                        -0.095698476f : 
                        -0.09566182f)) : 
                -0.09575744f)) : 
        0.096028954f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3,-1,-9,-2,-1,-1,-2,-1,-1,-4,3,}; 
  public static final byte[] GRPSPLIT1 = {53,-4,-75,18,15,-96,-97,90,-121,31,2,}; 
  public static final byte[] GRPSPLIT2 = {-65,-5,107,127,-1,15,}; 
  public static final byte[] GRPSPLIT3 = {-33,-21,-65,127,1,}; 
  public static final byte[] GRPSPLIT4 = {127,-49,-33,-33,-17,}; 
  public static final byte[] GRPSPLIT5 = {-17,-38,-65,-33,1,}; 
}
