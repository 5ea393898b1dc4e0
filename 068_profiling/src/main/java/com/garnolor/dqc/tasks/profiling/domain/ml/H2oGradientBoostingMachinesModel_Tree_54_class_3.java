/*
 * Evaluates one fixed decision tree on a feature row and returns its leaf value. It combines
 * numeric thresholds with a single category set over data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_3 {
    static final double score0(double[] data) {
        // Example: data[9] = 50 fails < 44.5 and goes right; then data[7] = 2.0 fails < 1.5968,
        // and the row scores 0.051708378.
        double pred = ( data[9] < 44.5D
            ? ( data[14] < 0.0664062574505806D
            ? ( data[21] < 0.8847657442092896D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
            ? ( data[10] != 2.0 ? -0.095657654f : -0.09566108f )
            : ( data[50] < 0.5D ? 0.070705764f : -0.09565234f ) )
            : -0.095837496f )
            : 0.05683195f )
            : ( data[7] < 1.5968422889709473D
            ? ( data[27] < 0.8681992888450623D
            ? -0.09576176f
            : -7.063884E-4f )
            : 0.051708378f ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, -80, 18, -63, -65, 1};
}
