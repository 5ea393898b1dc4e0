/*
 * Scores one tree over d, using numeric splits plus one category set on d[48], and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_3 {
    static final double score0(double[] d) {
        // Example: d[4]=10000, d[25]=0.5, d[6]=20 and d[37]=100 take the right branch down to 1.0.
        double pred = (d[4] < 569.5D?(d[9] < 39.5D?(d[25] < 0.4980469346046448D?(d[23] < 0.7617188692092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[48])?0.0F:1.0F)):(d[8] < 9.5D?0.0F:1.0F)):(d[30] < 0.1660156399011612D?(d[8] < 21.5D?0.0F:(d[26] < 0.5000000596046448D?1.0F:0.0F)):(d[21] < 0.1054687649011612D?(d[37] < 313.5D?(d[6] < 33.5D?1.0F:0.0F):0.0F):1.0F))):(d[25] < 0.4755859971046448D?0.0F:(d[6] < 17.5D?0.0F:(d[37] < 3473.5D?1.0F:0.0F))));
        return pred;
    }

    /**
     * Tested only against d[48] cast to int.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 64};
}
