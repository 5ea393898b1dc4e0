/*
 * Scores one small decision tree over the feature array. It returns the float leaf selected by
 * thresholds on data[7], data[22], data[50], data[10] and data[1] and by one bit-set check on
 * data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_0 {
  static final double score0(double[] data) {
    double pred = (data[7] < 3.485917091369629D 
      ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) 
        ? (data[22] < 0.0033376191277056932D 
          ? (data[50] < 0.5D 
            ? (data[10] < 1.5D 
              ? -0.095652595F 
              : -0.095653206F) 
            : (data[1] < 781.5D 
              ? 0.08228409F 
              : -0.09565219F)) 
          : -0.09565479F) 
        : 0.09565379F) 
       : 0.027071984F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -112, -128, 5, 0
  };
}
