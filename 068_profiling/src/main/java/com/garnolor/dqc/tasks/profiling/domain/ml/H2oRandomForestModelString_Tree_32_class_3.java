/*
 * Walks one fixed decision tree over data and returns 0, 1 or 0.5714286; any data[6] below 18.5
 * returns 0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_3 {
    static final double score0(double[] data) {
        // On one path, data[25] is checked against 0.1768 and then again against 0.0055.
        double pred = data[6] < 18.5D ? 0.0F : (data[25] < 0.1767578423023224D ? (data[7] < 1.6907742023468018D ? 0.0F : (data[5] < 34.67582702636719D ? (data[0] < 76268.0D ? (data[25] < 0.005523682571947575D ? 0.0F : 1.0F) : 0.0F) : 0.5714286F)) : (data[50] < 0.5D ? (data[24] < 0.7187501192092896D ? 1.0F : 0.0F) : 0.0F));
        return pred;
    }
}
