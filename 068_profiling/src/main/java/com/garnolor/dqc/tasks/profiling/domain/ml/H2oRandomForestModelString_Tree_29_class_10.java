/*
 * Scores a feature vector through a fixed threshold tree whose leaves are 0, 1/3, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_10 {
    static final double score0(double[] data) {
        // Example: data[3]=100, data[23]=0.05 and data[50]=1 reach the 0.33333334 leaf. A NaN
        // data[23] fails its < test and takes the data[2] branch.
        double pred = (float) (data[3] < 86.5D?(data[26] < 0.4541015923023224D?0.0F:(data[27] < 0.9628907442092896D?0.0F:(data[2] < 613.5D?(data[11] < 23.0D?1.0F:0.0F):0.0F))):(data[23] < 0.1093750149011612D?(data[50] < 0.5D?(data[30] < 0.7578126192092896D?(data[27] < 0.5000000596046448D?0.0F:(data[4] < 771.5D?0.5F:0.0F)):0.0F):0.33333334F):(data[2] < 279.5D?(data[11] < 29.5D?(data[8] < 12.5D?(data[2] < 115.0D?0.0F:1.0F):(data[8] < 13.5D?(data[23] < 0.4433594346046448D?1.0F:0.0F):0.0F)):0.0F):0.0F))) + 0.0F;
        return pred;
    }
}
