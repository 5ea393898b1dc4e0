/*
 * Scores one row with a decision tree that uses eight bit-set tables for categorical tests on
 * data[31], data[35], data[45], data[47] and data[48], each table tied to one call in score0. The
 * root test on data[45] splits the tree into a shallow right side with two leaves and a deeper
 * left side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_8 {
   static final double score0(double[] data) {
      // A data[45] found in GRPSPLIT0 returns about 0.0961 whichever way the GRPSPLIT7 test on
      // data[31] goes. Example on the left side: data[5]=20 and data[1]=5000 reach -0.095799364
      // without any further set lookup.
      return !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45]) ? (data[5] < 15.226545333862305D ? (data[37] < 79.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[75] < 0.5D ? -0.095728695F : -0.095669255F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? -0.09566646F : -0.09566683F)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? (data[9] < 6.5D ? -0.09568281F : -0.09585175F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[48]) ? -0.09574668F : -0.09571669F))) : (data[1] < 4983.5D ? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int)data[47]) ? (data[77] < 0.5D ? -0.09569628F : -0.09566393F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[48]) ? -0.095716774F : -0.095666245F)) : -0.095799364F)) : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int)data[31]) ? 0.096052356F : 0.096128725F);
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;
   public static final byte[] GRPSPLIT2;
   public static final byte[] GRPSPLIT3;
   public static final byte[] GRPSPLIT4;
   public static final byte[] GRPSPLIT5;
   public static final byte[] GRPSPLIT6;
   public static final byte[] GRPSPLIT7;

   static {
      // Unlike the other tables, GRPSPLIT7 is read at offset 26 and GRPSPLIT5 at offset 2, so each
      // array lines up with its own call site.
      GRPSPLIT0 = new byte[]{32, -44, 7, 0};
      GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1};
      GRPSPLIT2 = new byte[]{37, 101, 39, -39, 46, 117, -5, -82, -5};
      GRPSPLIT3 = new byte[]{-65, -5, 123, 127, -1, 15};
      GRPSPLIT4 = new byte[]{-1, -21, -66, 63};
      GRPSPLIT5 = new byte[]{127, -49, -33, -33, -17};
      GRPSPLIT6 = new byte[]{-17, -38, -65, -33, 1};
      GRPSPLIT7 = new byte[]{1, 0, 6, 0, 0, 0, 8};
   }
}
