/*
 * Scores a row with a decision tree: data[29] not below its threshold returns 0.0. Otherwise
 * data[37] picks either a subtree on data[16], data[1] and data[5] or one on data[66], data[23]
 * and data[30]. Every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_11 {
    static final double score0(double[] data) {
        double pred = data[29] < 0.0009765626164153218 ?
                      (data[37] < 995.5 ?
                       (data[16] < 0.003906250465661287 ?
                        0.0F :
                        (data[1] < 886.5 ?
                         0.0F :
                         (data[5] < 15.226545333862305 ?
                          1.0F :
                          0.0F))) :
                      (data[66] < 0.5 ?
                       (data[23] < 0.5000000596046448 ?
                        0.0F :
                        (data[30] < 0.5000000596046448 ?
                         0.0F :
                         1.0F)) :
                       0.0F)) :
                      0.0F;
        return pred;
    }
}
