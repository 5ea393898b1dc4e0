/*
 * Returns 1 when data[66] is not below 0.5. Otherwise a row scores 1 only when data[0] is below
 * 1659.5, its data[48] level is in GRPSPLIT0, data[21] is not below its cutoff and data[6] is
 * below 33.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_6 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[66] < 0.5) ? 1.0F : ( (! (data[0] < 1659.5) ? 0.0F : ( (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F : ( (! (data[21] < 0.7148438692092896) ? ( (! (data[6] < 33.5) ? 0.0F : 1.0F)) : 0.0F))))))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 1,(byte) 0,(byte) 0,(byte) 0};
}
