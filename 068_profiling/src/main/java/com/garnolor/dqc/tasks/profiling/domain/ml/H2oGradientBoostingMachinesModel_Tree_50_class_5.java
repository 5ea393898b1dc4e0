/*
 * Walks a fixed tree over one feature row and returns the leaf constant. Its two category tests
 * read GRPSPLIT0 (offset 3, on data[49]) and GRPSPLIT1 (offset 0, on data[47]). A row in the root
 * set returns 0.09027816 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_5 {
    static final double score0(double[] data) {
        // data[16] is split twice on one path: at about 0.00195 near the top, and at about 0.0332
        // for rows with data[9] under 17.5. Inside this branch, data[6] equal to exactly 16.0
        // gives the only positive leaf.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (data[16] < 0.0019531252328306437 ? (data[10] != 1.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[2] < (double) 781.5f ? -0.095690496f : -0.09566717f) : (data[23] < 0.3515625596046448 ? -0.09566639f : -0.0956538f)) : (data[37] < (double) 4995.0f ? (data[5] < (double) 15.226545333862305f ? -0.09572458f : -0.095653646f) : -0.095696606f)) : (data[9] < (double) 17.5f ? (data[16] < 0.03318750113248825 ? (data[8] < 8.5 ? -0.09565598f : -0.095656745f) : (data[3] < (double) 68.5f ? -0.09565482f : -0.09565333f)) : (data[6] != 16.0 ? -0.095654994f : 0.0956954f))) : 0.09027816f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 4, -55, -47};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, 123, -2, -2, -1, 31};
}
