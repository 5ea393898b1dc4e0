/*
 * Evaluates one fixed tree on a feature row. The test data[3] < 86.5 chooses between a subtree led
 * by a data[47] category set and one led by numeric thresholds on data[28], data[8], data[4] and
 * data[5]. The float leaf reached is returned widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_10 {
    static final double score0(double[] data) {
        // When data[47] is in GRPSPLIT0, data[37] is cut at 77, 313.5, 942.5 and 2997: a value of
        // 1000 fails < 313.5, passes < 2997, fails < 942.5 and scores -0.0956526. With data[3] of
        // at least 86.5 and data[28] of at least 0.9902, a data[4] of 100 passes < 207.5 and
        // yields 0.0731895.
        double pred = ( data[3] < 86.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? ( data[50] < 0.5D
            ? ( data[2] < 937.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565914f : -0.09565546f )
            : -0.09566424f )
            : -0.09565238f )
            : ( data[37] < 313.5D
            ? ( data[37] < 77.0D
            ? ( data[3] < 47.5D ? -0.095653124f : -0.09565544f )
            : ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.0704974f : -0.0956541f ) )
            : ( data[37] < 2997.0D
            ? ( data[37] < 942.5D ? -0.0956535f : -0.0956526f )
            : ( data[30] < 0.9062501192092896D ? -0.0956571f : -0.09565504f ) ) ) )
            : ( data[28] < 0.9902344942092896D
            ? ( data[8] < 4.5D
            ? ( data[4] < 688.0D
            ? ( data[4] < 149.5D ? -0.09565291f : -0.09565243f )
            : -0.09565546f )
            : ( data[8] < 10.5D ? -0.09567093f : -0.0956527f ) )
            : ( data[4] < 207.5D
            ? 0.0731895f
            : ( data[5] < 29.913822174072266D ? 0.014693651f : -0.09567169f ) ) ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{127, -1, -19, -2, -17, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, 127, -1, -1, -17, -1, -1, 63};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -1, -1, 15};
}
