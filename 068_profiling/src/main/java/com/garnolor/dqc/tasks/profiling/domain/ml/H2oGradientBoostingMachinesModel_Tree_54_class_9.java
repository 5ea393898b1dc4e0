/*
 * Evaluates one fixed tree on a feature row using threshold and equality tests only; a data[6]
 * equal to 29.0 goes straight to 0.09566061.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_9 {
    static final double score0(double[] data) {
        double pred = ( data[6] != 29.0
            ? ( data[10] != 2.0
            ? ( data[42] < 99.90406799316406D
            ? ( data[71] < 0.5D ? ( data[5] < 15.226545333862305D ? -0.095657796f : -0.09565366f ) : ( data[41] < 17.5D ? -0.09566398f : -0.09565391f ) )
            : -0.0956579f )
            : ( data[37] < 937.5D ? -0.09565624f : -0.09566356f ) )
            : 0.09566061f );
        return pred;
    }
}
