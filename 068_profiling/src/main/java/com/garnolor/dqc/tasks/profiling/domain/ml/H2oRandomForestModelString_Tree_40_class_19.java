/*
 * Evaluates a short fixed decision tree over d; it returns 1 only when d[29] and d[37] clear their
 * thresholds, d[11] < 13.5, and the truncated d[49] is in GRPSPLIT0, which starts at bit offset
 * 33; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_19 {
  static final double score0(double[] d) {
    double pred =
        (d[29] <0.999023556709289550781 ? 0.000000f : 
           (d[37] <313.5 ? 0.000000f : 
             (d[11] <13.5 ? 
                (GenModel.bitSetContains(GRPSPLIT0, 33, (int) d[49])
 ? 1 : 0.000000f)
              : 0.000000f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
