/*
 * Returns 1.0 along one narrow path only: data[41] below 1.5, data[0] below 1130.5, data[28] below
 * 0.003906250465661287, data[31] in GRPSPLIT0, data[29] at least 0.6875001192092896 and data[7]
 * below 1.0854352712631226. Every other path returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_19 {
  static final double score0(double[] data) {
    double pred = ((data[41] < 1.5) ? 
      ((data[0] < 1130.5) ? 
        ((data[28] < 0.003906250465661287) ? 
          ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ?
            0.0F :
            ((data[29] < 0.6875001192092896) ?
              0.0F :
              ((data[7] < 1.0854352712631226) ?
                1.0F :
                0.0F))) :
          0.0F) :
        0.0F) :
      0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 
}
