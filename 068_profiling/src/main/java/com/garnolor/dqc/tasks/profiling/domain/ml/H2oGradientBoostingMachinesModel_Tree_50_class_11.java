/*
 * Scores a feature row with one fixed decision tree whose root threshold on data[3] splits it into
 * a category-set branch and a data[30] branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_11 {
    static final double score0(double[] data) {
        // data[3]=100 with a data[47] code in GRPSPLIT0 gives 0.09572242; data[3]=200 with
        // data[30]=1.0 gives -0.09601537.
        double pred = data[3] < 173.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10] != 2.0F ? (data[43] < 99.88839721679688 ? (data[5] < 15.226545333862305 ? -0.095663995F : -0.09565483F) : -0.09566956F) : (data[37] < 937.5F ? -0.09565781F : -0.09567955F)) : 0.09572242F) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.095652856F : -0.09565253F) : -0.09565562F) : -0.09601537F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
