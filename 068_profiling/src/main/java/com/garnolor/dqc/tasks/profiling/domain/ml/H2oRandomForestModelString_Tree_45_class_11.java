/*
 * Walks one feature row through a fixed decision tree split on data[37] at 995.5. Both sides need
 * data[27] not below a high threshold (0.996 or 0.845) and data[5] under 15.23 before data[23]
 * decides. The smaller side also tests data[29], data[52], data[1] and data[3].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_45_class_11 {
    static final double score0(double[] data) {
        double pred = data[37] < 995.5
                ? (data[29] < 0.0029296879656612873
                ? (data[27] < 0.9960938692092896 ? 0.0F
                : (data[52] < 0.5
                ? (data[5] < 15.226545333862305
                ? (data[1] < 886.5 ? 0.0F
                : (data[3] < 65.5 ? (data[23] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F))
                : 0.0F)
                : 0.0F))
                : 0.0F)
                : (data[27] < 0.8447266817092896 ? 0.0F
                : (data[5] < 15.226545333862305 ? (data[23] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F));
        return pred;
    }
}
