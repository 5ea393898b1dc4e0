/*
 * Evaluates one fixed decision tree over d and returns 0 or 1 as a double. d[18] at or above about
 * 0.0559 returns 1 at once; the other side splits on d[27] into a bitset test on d[47] or a chain
 * of threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_0 {
  static final double score0(double[] d) {
    // Example: d[18] = 0, d[27] = 1, d[2] = 500, d[10] = 3, d[12] = 10 and d[50] = 1 fail d[10] <
    // 2.5, pass the d[50] test and return 1.
    double pred =
        (d[18] <0.055888675153255462646 ? 
           (d[27] <0.99804699420928955078 ? 
              (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])
 ? 1 : 0.000000f)
           : 
             (d[2] <914.5 ? 
                (d[10] <3.5 ? 
                   (d[12] <14.5 ? 
                      (d[10] <2.5 ? 0.000000f : 
                        (d[50] <0.5 ? 0.000000f : 1))
                    : 1)
                 : 1)
              : 
                (d[30] <0.730468869209289550781 ? 0.000000f : 
                  (d[7] <2.4631032943725585938 ? 0.000000f : 1)))) : 
                  1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,0,2};
}
