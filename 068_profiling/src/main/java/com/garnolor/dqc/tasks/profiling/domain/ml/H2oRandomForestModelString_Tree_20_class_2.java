/*
 * Scores one decision tree: score0 walks nested threshold tests and category-set tests on the
 * feature row d, and returns the value of the leaf it reaches, which is 0, 0.8 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_2 {
    static final double score0(double[] d) {
        // Float leaves widen to double, so the 0.8F leaf returns about 0.800000011920929. A NaN
        // feature fails its < test and takes the else branch.
        double pred = (d[38] < 128102.5D?(d[9] < 17.5D?0.0F:(d[39] < 736.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[49])?(d[56] < 0.5D?(d[23] < 0.0625000074505806D?(d[11] < 15.5D?(d[11] < 3.5D?(d[57] < 0.5D?0.0F:1.0F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[49])?0.0F:(d[0] < 665.5D?(d[6] < 10.5D?(d[0] < 351.5D?0.0F:(d[39] < 70.5D?0.0F:1.0F)):0.0F):0.0F))):0.0F):0.0F):1.0F):(d[56] < 0.5D?(d[22] < 0.003461234737187624D?0.8F:0.0F):1.0F)):1.0F)):1.0F);
        return pred;
    }

    /**
     * Read by GenModel.bitSetContains at bit offset 0, against d[49] cast to int.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{0, 48, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
