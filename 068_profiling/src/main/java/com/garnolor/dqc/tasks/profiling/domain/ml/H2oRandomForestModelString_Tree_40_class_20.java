/*
 * Evaluates one fixed decision tree over d whose splits are mostly categorical. Five bitsets are
 * probed with GenModel.bitSetContains on the truncated values of d[45], d[33], d[48], d[49] and
 * d[47], with numeric thresholds in between, and the leaf reached is returned as 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_20 {
  static final double score0(double[] d) {
    double pred =
        (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45])
 ? 1 : 
          (d[37] <20.5 ? 
             (d[92] <0.5 ? 
                (GenModel.bitSetContains(GRPSPLIT1, 18, (int) d[33])
 ? 1 : 0.000000f)
             : 1)
           : 
            (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[48])
 ? 
              (d[25] <0.093750007450580596924 ? 0.000000f : 1)
            : 
               (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[49])
 ? 
                  (d[1] <443.5 ? 1 : 0.000000f)
               : 
                  (d[12] <4.5 ? 0.000000f : 
                    (d[29] <0.781250119209289550781 ? 0.000000f : 
                      (GenModel.bitSetContains(GRPSPLIT4, 0, (int) d[47])
 ? 
                         (d[2] <2143.0 ? 0.000000f : 
                           (d[18] <0.0295000001788139343262 ? 1 : 0.000000f))
                       : 0.000000f)))))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16,1,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{17,2,0,72};
  public static final byte[] GRPSPLIT2 = new byte[]{0,0,4,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,0,16,0};
  public static final byte[] GRPSPLIT4 = new byte[]{1,0,0,0};
}
