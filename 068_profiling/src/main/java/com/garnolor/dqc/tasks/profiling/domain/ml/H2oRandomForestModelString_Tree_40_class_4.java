/*
 * Evaluates one fixed decision tree over d, splitting first on d[5] and then on thresholds,
 * equality tests on d[10] and d[8], and five bitsets. The bitsets are probed with
 * GenModel.bitSetContains on the truncated values of d[48], d[34], d[49] and d[35]. The leaf
 * reached is returned as 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_40_class_4 {
  static final double score0(double[] d) {
    // Example: d[5] = 10, d[49] outside GRPSPLIT2, d[10] = 2 and d[30] = 0.5 fail the d[30] <
    // 0.3945 test and return 0.
    double pred =
        (d[5] <2.7783181667327880859 ? 
           (d[29] <0.5576172471046448 ? 0.000000f : 
             (d[5] <1.5001519918441772461 ? 0.000000f : 
               (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])
 ? 
                  (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[34])
 ?  
                     1.000000f : 0.000000f) : 0.000000f)))
        : 
          (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])
 ? 1.000000f : 
             (d[10] !=2.0 ? 
                (d[12] <6.5 ? 
                   (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[35])
 ? 1 : 0.000000f)
                 : 
                   (d[8] <15.5 ? 
                      (d[8] !=4.0 ? 0.000000f : 1)
                   : 0.000000f))
             : 
                (d[30] <0.394531309604644775391 ? 
                   (GenModel.bitSetContains(GRPSPLIT4, 0, (int) d[48])
 ? 
                      (d[37] <469.5 ? 
                         (d[11] <12.0 ? 0.000000f : 
                          1.000000f) : 
                         0.000000f)
                   : 0.000000f)
                : 0.000000f))));
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT4 both test d[48] but are separate arrays, so changing one split leaves
   * the other unchanged.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{3,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{0,0,-128,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,0,8,0};
  public static final byte[] GRPSPLIT4 = new byte[]{1,0,0,0};
}
