/*
 * Scores a feature row with a decision tree split on data[5]. The right side returns 0.11764706F,
 * widened to double, only when data[39] is not below 7 and data[10] is not below 1.5; otherwise it
 * returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_14 {
    static final double score0(double[] data) {
        // Example on the left: data[5]=6, data[37]=30, data[29]=0.6, data[76]=0.2, data[9]=20,
        // data[3]=40 returns 1.0.
        double pred = data[5] < 6.334954738616943 ?
                      (data[37] < 20.5 ?
                       0.0F :
                       (data[29] < 0.5605469346046448 ?
                        0.0F :
                        (data[76] < 0.5 ?
                         (data[9] < 10.5 ?
                          (data[41] < 20.0 ?
                           (data[60] < 0.5 ?
                            0.33333334F :
                            0.0F) :
                           0.0F) :
                          (data[5] < 5.547560691833496 ?
                           0.0F :
                           (data[3] < 32.5 ?
                            0.5F :
                            1.0F))) :
                         1.0F))) :
                      (data[39] < 7.0 ?
                       0.0F :
                       (data[10] < 1.5 ?
                        0.0F :
                        0.11764706F));
        return pred;
    }
}
