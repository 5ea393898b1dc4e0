/*
 * Walks one fixed tree using only numeric thresholds and equality tests, with no category sets,
 * and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_22 {
    static final double score0(double[] data) {
        // Any data[14] of at least 0.5205, or NaN (which fails the < test), yields 0.095720716
        // whatever the other fields hold.
        double pred = ( data[14] < 0.5205078721046448D
            ? ( data[24] < 0.5009766221046448D
            ? ( data[10] != 2.0
            ? ( data[6] != 9.0
            ? ( data[39] < 17.5D ? -0.09565593f : -0.09565875f )
            : -0.09565959f )
            : ( data[37] < 915.5D ? -0.09565653f : -0.09566307f ) )
            : 0.0911642f )
            : 0.095720716f );
        return pred;
    }
}
