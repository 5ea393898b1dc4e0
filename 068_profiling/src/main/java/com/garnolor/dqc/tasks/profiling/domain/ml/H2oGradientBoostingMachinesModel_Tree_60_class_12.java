/*
 * Returns a leaf value from a fixed decision tree built mostly from numeric thresholds, with one
 * set test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * A single static score0 method and one bit-set table; nothing is instantiated.
 */
class H2oGradientBoostingMachinesModel_Tree_60_class_12 {
  static final double score0(double[] data) {
    // Example: data[0]=700, data[8]=40 and data[1]=500 give 0.09350051, and data[1]=1000 gives
    // 0.06891487. data[0] is tested twice (601.5, then 300.5), so values between those limits
    // reach the GRPSPLIT0 test.
    double pred = ((double) ((data[(0)] < 601.5 )  ? ((data[(6)] < 39.0 )  ? ((data[(0)] < 300.5 )  ? ((data[(9)] < 17.5 )  ? -0.09565942F  : -0.095653564F ) : (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(49)])) ? -0.095653F  : ((data[(7)] < 1.1628152132034302)  ? -0.09565249F  : -0.09565319F ))) : -0.09571363F ) : ((data[(8)] < 33.0 )  ? ((data[(10)] != 2.0 )  ? ((data[(42)] < 99.90406799316406)  ? ((data[(39)] < 17.5 )  ? -0.09565346F  : -0.095653884F ) : -0.095654234F ) : -0.09565754F ) : ((data[(1)] < 997.5 )  ? 0.09350051F  : 0.06891487F )) ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 253 , (byte) 239 , (byte) 253 , (byte) 254 , (byte) 15  };
}
