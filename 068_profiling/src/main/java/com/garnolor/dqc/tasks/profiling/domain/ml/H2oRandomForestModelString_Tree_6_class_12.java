/*
 * Scores one feature row with a fixed four-test tree. Example: data[8]=40, data[27]=0.95,
 * data[2]=600 and data[5]=50 yield 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_12 {
    static final double score0(double[] data) {
        double pred = data[8] < 32.5 ? 0.0F
                : data[27] < 0.9316407442092896 ? 0.0F
                : data[2] < 586.0 ? 0.0F : data[5] < 82.8026351928711 ? 1.0F : 0.0F;
        return pred;
    }
}
