/*
 * Walks one feature row down a decision tree of nested ternaries and returns the leaf value
 * reached, between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_3_class_15 {
    static final double score0(double[] data) {
        // NaN fails every < test and so takes the right branch, but passes the != test; for
        // example, data[7]=1.0 returns 0.0 at once.
        double pred = data[7] < 1.9777883291244507 ?
                      0.0F :
                      (data[10] != 2.0 ?
                       (data[6] < 13.5 ?
                        1.0F :
                        (data[38] != 2.0 ?
                         0.0F :
                         (data[37] < 4136.5 ?
                          0.0F :
                          1.0F))) :
                       (data[9] < 22.5 ?
                        (data[37] < 937.5 ?
                         (data[4] < 960.5 ?
                          1.0F :
                          0.0F) :
                         0.42857143F) :
                        0.0F));
        return pred;
    }
}
