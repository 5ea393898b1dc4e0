/*
 * Turns a feature row into one tree's leaf value through category tests on columns 49 and 47, then
 * numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_5 {
    static final double score0(double[] data) {
        // data[9] is split twice. Take a column-49 code outside GRPSPLIT0, a column-47 code inside
        // GRPSPLIT1, data[5] >= 15.2265 and data[9] = 20: it passes < 22.5, fails < 18.0 and
        // returns 0.09568497.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[2] < 390.5 ? (data[2] < 42.5 ? -0.09565518f : -0.095665656f) : -0.09567469f) : (data[5] < 15.226545333862305 ? (data[8] < 9.5 ? (data[37] < 79.5 ? -0.09565457f : -0.09566054f) : -0.095787406f) : (data[9] < 22.5 ? (data[9] < 18.0 ? -0.0956535f : 0.09568497f) : (data[37] < 4842.5 ? -0.09565591f : -0.09569148f)))) : 0.09399634f;
        return pred;
    }

    /**
     * GRPSPLIT0 is read for column 49 at offset 3, and GRPSPLIT1 for column 47 at offset 0.
     */
    public static final byte[] GRPSPLIT0 = {1, 0, -115, -112};
    public static final byte[] GRPSPLIT1 = {127, 115, -2, -2, -2, 31};
}
