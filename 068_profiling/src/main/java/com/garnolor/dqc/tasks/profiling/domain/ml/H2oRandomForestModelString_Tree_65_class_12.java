/*
 * Returns 0.72727275 only when data[1] is not below 776.5, data[0] is below 1659.5, data[12] is
 * below 1.5 and data[11] is not below 29.5. Every other row gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_65_class_12 {
    static final double score0(double[] data) {
        double pred;
        if(data[1] < 776.5D) {
            pred = 0.0F;
        } else if(data[0] < 1659.5D) {
            if(data[12] < 1.5D) {
                if(data[11] < 29.5D) {
                    pred = 0.0F;
                } else {
                    pred = 0.72727275F;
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
