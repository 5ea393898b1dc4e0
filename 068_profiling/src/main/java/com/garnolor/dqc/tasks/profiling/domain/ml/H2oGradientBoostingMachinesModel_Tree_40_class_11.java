/*
 * Scores one feature row. Column 3 picks the side, with the left side using a column 47 lookup and
 * the right side a column 31 lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_11 {
   static final double score0(double[] data) {
      // When data[3] < 173.5 and data[47] falls in the first set, the method returns 0.09601521.
      // On the right, a data[30] of 0.998 or more gives -0.09767617.
      return data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10] != 2.0 ? (data[42] < 99.90885925292969 ? (data[5] < 15.226545333862305 ? -0.095693715F : -0.09566364F) : -0.09572849F) : (data[37] < 937.5 ? -0.0956709F : -0.09573223F)) : 0.09601521F) : (data[30] < 0.9980469942092896 ? (data[1] < 203.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[29] < 0.01562500186264515 ? -0.09565521F : -0.09566568F) : -0.095654264F) : -0.09566571F) : -0.09767617F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, 127, -1, -35, -33, 127, -66, -9, -1, 1};
}
