/*
 * Scores one feature row through a fixed binary decision tree: score0 walks nested comparisons on
 * entries of d and returns the leaf it reaches, 0, 0.5 or 1, widened to double. The four GRPSPLIT
 * byte arrays are bitsets that the categorical splits probe with GenModel.bitSetContains, using
 * the truncated value of d[49], d[44] or d[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_15 {
  /**
   * d is only read, never written; a path that reaches d[71] needs at least 72 entries.
   */
  static final double score0(double[] d) {
    // A NaN entry fails every < test and takes the right branch, while d[10] != 2.0 is true for
    // NaN. Example: d[10] = 2 and d[7] = 3 return 0 at once.
    double pred =
        (d[10] !=2.0 ? 
            (d[37] <6828.5 ? 
               (d[29] <0.996093869209289550781 ? 0.000000f : 
                 (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])
 ? 1 : 
                   (d[12] !=4.0 ? 0.000000f : 
                     (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])
 ?  
                       (d[37] <684.0 ? 1.000000f : 0.000000f) : 0.000000f))))
            : 
             (d[5] <43.679637908935546875 ? 1.000000f : 0.000000f))
        : 
          (d[7] <2.0299725532531738281 ? 
             (d[9] <17.5 ? 
                (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[44])
 ? 1 : 0.000000f) : 
               (d[11] <17.5 ? 
                  (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[48])
 ? 1 : 
                     (d[39] <11.5 ? 
                        (d[71] <0.5 ? 1.000000f : 
                          (d[0] <652.0 ? 1.000000f : 0.500000f))
                     : 
                       (d[1] <960.5 ? 1.000000f : 0.000000f)))
               : 0.000000f))
        : 0.000000f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{2,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{64,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,-128,0,0};
}
