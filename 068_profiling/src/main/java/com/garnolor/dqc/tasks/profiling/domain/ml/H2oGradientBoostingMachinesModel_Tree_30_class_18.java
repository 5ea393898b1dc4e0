/*
 * Scores a row through one decision tree that splits on columns 82, 47, 55, 16 and 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_18 {
  static final double score0(double[] data) {
    // When data[82] is 0.5 or more, only data[16] matters: 0.001 gives 0.020429958 and 0.01 gives
    // 0.09695396.
    double pred = (data[82] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))?(data[55] < 0.5?(data[16] < 0.0937500149011612?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]))?-0.09583822F:0.06978455F):0.050009955F):-0.09737342F):0.038499143F):(data[16] < 0.004882813431322575?0.020429958F:0.09695396F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)22, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-70, (byte)24, (byte)-120, (byte)-98};
}
