/*
 * Scores a row through a fixed decision tree without bitsets. It returns 1.0 on only two paths and
 * 0 everywhere else.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_65_class_10 {
    static final double score0(double[] data) {
        double pred;
        if(data[1] < 277.5D) {
            if(data[41] < 3.0D) {
                if(data[23] < 0.2109375298023224D) {
                    if(data[26] < 0.4921875596046448D) {
                        pred = 0.0F;
                    } else {
                        pred = 1.0F;
                    }
                } else if(data[24] < 0.2031250298023224D) {
                    // Example: data[1]=150, data[41]=0, data[23]=0.5 and data[24]=0.1 return 1.0.
                    // The same row with data[1]=100 returns 0.
                    if(data[1] < 106.5D) {
                        pred = 0.0F;
                    } else {
                        pred = 1.0F;
                    }
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else {
            pred = 0.0F;
        }

        return pred;
    }
}
