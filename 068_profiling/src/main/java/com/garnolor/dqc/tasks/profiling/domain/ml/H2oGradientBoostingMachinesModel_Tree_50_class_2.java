/*
 * Scores a feature row through a fixed decision tree and returns the float leaf it reaches,
 * widened to double. Two category tests read the static GRPSPLIT0 and GRPSPLIT1 tables through
 * GenModel.bitSetContains, both with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_2 {
    static final double score0(double[] data) {
        // Besides the data[56] >= 0.5 leaf, positive values come only when data[12] is 2.5 or more
        // and data[7] is below about 1.315; the test on data[49] then picks 0.0569 or 0.0888.
        double pred = data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[12] < 1.5 ? -0.09567883f : -0.095785655f) : (data[12] < 2.5 ? (data[43] < (double) 99.88839721679688f ? (data[7] < (double) 1.828125238418579f ? -0.09566931f : -0.095670566f) : -0.09568765f) : (data[7] < (double) 1.3150465488433838f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.05691243f : 0.0887901f) : (data[6] < 14.5 ? -0.09583124f : -0.09566372f)))) : 0.09575389f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -33, -69, -1, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 33, 0, 0};
}
