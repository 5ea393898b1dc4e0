/*
 * Scores a feature row through one fixed tree with equality tests, thresholds and one data[31]
 * category test, returning the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_1 {
    static final double score0(double[] data) {
        // Example: data[1] = 200, data[43] = 99.0 and data[37] = 5000 give -0.0957149, since 5000
        // fails < 4998; this path needs data[6] other than 10.0 and data[55] below 0.5.
        double pred = ( data[6] != 10.0
            ? ( data[55] < 0.5D
            ? ( data[1] < 111.5D
            ? ( data[30] < 0.6054688096046448D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.095663644f : -0.09565253f )
            : -0.096465364f )
            : ( data[43] < 99.56141662597656D
            ? ( data[37] < 4998.0D ? -0.02906517f : -0.0957149f )
            : 0.0719787f ) )
            : -0.03615317f )
            : 0.03252526f );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -19, -22, -9, -6, -1, -50, -1, -17, -1, 3};
}
