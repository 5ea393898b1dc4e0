/*
 * Returns one tree's leaf value for a feature row. Rows whose truncated data[48] is found in
 * GRPSPLIT0 return about 0.1205 at once. The other rows split on data[7], then go either to two
 * category tests on data[31] and one on data[47], or to a split on data[37] at 820.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_10_class_0 {
  static final double score0(double[] data) {
    double pred = (float)((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
        ((data[7] < 3.1884660720825195) ?
        ((data[7] < 2.0426111221313477) ?
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
        -0.09726211f   : 
        -0.096802466f   ) : 
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) ?
        -0.09634767f   : 
        -0.09623453f   ) ) : 
        -0.101835966f   ) : 
        ((data[37] < 820.5) ?
        0.10484945f   : 
        -0.09677982f   ) ) : 
        0.12051315f   );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -32,0,35,0 };
  public static final byte[] GRPSPLIT1 = { -3,-17,-1,-2,-2,-1,-2,-1,-1,-2,3 };
  public static final byte[] GRPSPLIT2 = { 63,-1,-73,126,-2,31 };
  public static final byte[] GRPSPLIT3 = { 53,-20,-96,-110,31,-60,15,74,-114,27 };

}
