/*
 * Evaluates one fixed decision tree over d and returns 0 or 1 as a double. d[67] not below 0.5
 * returns 1 at once, and d[68] not below 0.5 leaves only a d[7] test. The other path adds
 * thresholds and a bitset test on the truncated d[47] at bit offset 32.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_7 {
  static final double score0(double[] d) {
    double pred =
        (d[67] <0.5 ? 
           (d[68] <0.5 ? 
              (d[5] <11.669909477233886719 ? 0.000000f : 
                (d[25] <0.0078125009313225746155 ? 
                   (d[9] <22.5 ? 0.000000f : 
                     (GenModel.bitSetContains(GRPSPLIT0, 32, (int) d[47])
 ? 1 : 
                       (d[11] <15.5 ? 
                          (d[11] <4.5 ? 1.000000f : 0.000000f)
                        : 0.000000f)))
                : 0.000000f))
           : 
             (d[7] <1.4820365905761718750 ? 0.000000f : 1))
        : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
