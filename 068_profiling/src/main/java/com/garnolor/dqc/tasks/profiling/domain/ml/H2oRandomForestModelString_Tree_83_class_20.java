/*
 * Returns 0.005376344 when data[0] is below 601.5. Otherwise it returns 1 or 0 depending on
 * whether the data[34] code is in the eight-byte GRPSPLIT0, read with bit offset 16.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_20 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
        pred =  0.005376344f;
        return pred;
    } else {
        pred = !GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[34])
              ?  0.0f
              :  1.0f;
        return pred;
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)83, (byte)-39, (byte)-85, (byte)101, (byte)124, (byte)-79, (byte)27, (byte)-95};
  // bitsets end

}
