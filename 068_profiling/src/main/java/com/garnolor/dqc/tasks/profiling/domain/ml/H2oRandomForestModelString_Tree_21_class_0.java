/*
 * Scores one tree over d, using thresholds on d[27], d[28] and d[29] together with four category
 * sets read from d[47], d[48] and d[49]. It returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_0 {
    static final double score0(double[] d) {
        // When d[29] is at or above 0.99219, the result depends only on whether d[47] is in
        // GRPSPLIT3. Example: d[29]=0.5, d[27]=0.95, d[50]=0 and d[48] in GRPSPLIT0 return 1.0.
        double pred = (d[29] < 0.9921876192092896D?(d[27] < 0.9326173067092896D?0.0F:(d[50] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?0.0F:(d[7] < 4.675721168518066D?0.0F:(d[6] < 48.5D?1.0F:0.0F))):1.0F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[49])?(d[28] < 0.9296876192092896D?(d[28] < 0.1597900688648224D?0.0F:1.0F):(d[7] < 2.588345766067505D?0.0F:1.0F)):1.0F))):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)d[47])?0.0F:1.0F));
        return pred;
    }

    /**
     * Checked against d[48]; GRPSPLIT1 and GRPSPLIT3 are both read from d[47], on different
     * branches.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{64, 0, 1, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{-112, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 0, 16};
}
