/*
 * Scores one tree over d whose splits mix thresholds with six category bit sets on d[31], d[34],
 * d[35], d[47] and d[48]. It returns a leaf value of 0, 0.5714286 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_4 {
    static final double score0(double[] d) {
        // Example: d[4]=100, d[9]=2, d[58]=0, d[59]=0 with d[35] in GRPSPLIT0 returns 0.5714286.
        // Along one path d[48] is checked against GRPSPLIT2 and then against GRPSPLIT3, so the 1.0
        // leaves there need d[48] to be outside the first set and inside the second. Casting
        // truncates, so d[35]=0.9 is looked up as 0.
        double pred = (d[4] < 471265.5D?(d[9] < 3.5D?(d[58] < 0.5D?(d[59] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[35])?0.0F:0.5714286F):(d[39] < 15.5D?0.0F:1.0F)):1.0F):(!GenModel.bitSetContains(GRPSPLIT1, 25, (int)d[31])?(d[0] < 8538.5D?(d[11] < 15.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[48])?(d[0] < 510.5D?(d[29] < 0.8000000715255737D?0.0F:(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)d[48])?0.0F:(d[71] < 0.5D?(d[1] < 260.5D?(d[5] < 7.552382469177246D?0.0F:1.0F):0.0F):0.0F))):(d[23] < 0.05000000447034836D?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)d[47])?0.0F:(d[59] < 0.5D?(d[1] < 2127.0D?1.0F:0.0F):0.0F)):0.0F)):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)d[34])?0.0F:(d[2] < 180.0D?1.0F:0.0F))):0.0F):(d[9] < 25.5D?0.0F:(d[89] < 0.5D?(d[22] < 0.0063291145488619804D?0.0F:1.0F):0.0F))):1.0F)):1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    /**
     * Unlike the other sets, this one is read with bit offset 25 rather than 0, for d[31].
     */
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0, 0, 0, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 32, 0, 0};
    public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT4 = new byte[]{0, 0, 0, 4};
    public static final byte[] GRPSPLIT5 = new byte[]{1, 0, 0, 0};
}
