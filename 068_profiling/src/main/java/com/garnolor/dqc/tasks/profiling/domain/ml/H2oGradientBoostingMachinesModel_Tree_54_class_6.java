/*
 * Runs one fixed tree on a feature row with data[21] at the root, using numeric thresholds only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_6 {
    static final double score0(double[] data) {
        // A data[21] at or above 0.8857, or NaN, scores positive: 0.09582875 if data[6] is below
        // 25, else 0.007032649.
        double pred = ( data[21] < 0.8857423067092896D
            ? ( data[21] < 0.3321533799171448D
            ? ( data[10] != 2.0
            ? ( data[42] < 99.90406799316406D
            ? ( data[71] < 0.5D ? -0.09565655f : -0.09566009f )
            : -0.09566066f )
            : ( data[37] < 937.5D ? -0.09565628f : -0.09566338f ) )
            : -0.0957454f )
            : ( data[6] < 25.0D ? 0.09582875f : 0.007032649f ) );
        return pred;
    }
}
