/*
 * Returns the leaf value of one fixed decision tree for a row of doubles. score0 follows nested
 * threshold and equality tests, and GenModel.bitSetContains checks the level in slot 47 against
 * the read-only GRPSPLIT bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_34_class_5 {
   /**
    * Any NaN slot fails a < test and takes the second branch. A level in GRPSPLIT0 returns
    * 0.06824806 at once.
    */
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ?
         (data[16] < 0.0019531252328306437D ?
            (data[10] < 1.5D ? (data[37] < 4995.0D ? (data[5] < 15.226545333862305D ? -0.096058205F : -0.09567209F) : -0.096074395F) : (data[23] < 0.01562500186264515D ? -0.095883176F : -0.09569089F))
            : (data[9] < 17.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09573079F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.0957114F : -0.09568443F)) : (data[8] != 13.0D ? -0.09570709F : 0.09637589F)))
            : 0.06824806F;
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -105, 15, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{-3, 87, 0, 0};
}
