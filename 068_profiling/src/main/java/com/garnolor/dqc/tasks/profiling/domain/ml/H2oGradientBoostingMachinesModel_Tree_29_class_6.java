package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_6 {
    static final double score0(double[] data) {
        // This tree uses no bit sets, so it has no GenModel import; data[65] of 0.5 or more
        // returns 0.09700881 directly.
        double pred = data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.095768504F : -0.09582971F) : (data[2] < 914.5 ? -0.09574242F : -0.09582868F)) : 0.09444915F) : (data[24] < 0.1992187798023224 ? -0.09829685F : -0.09566999F)) : 0.09700881F;
        return pred;
    }
}
