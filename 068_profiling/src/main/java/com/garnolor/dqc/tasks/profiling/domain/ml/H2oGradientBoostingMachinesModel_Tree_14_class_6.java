/*
 * Returns a leaf value from one fixed decision tree. The tree first cuts data[21] at about 0.8857,
 * then sends the lower side through category tests on data[31], data[47] and data[32] and numeric
 * cuts on data[39], data[7] and data[22]. The upper side is decided by data[9] alone. The eight
 * GRPSPLIT arrays are the category tables, read at offset 0 or 1 as each call states.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_6 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // For example, data[21] = 0.9 and data[9] = 50.0 fail both cuts and give 0.048826028. NaN in
      // data[21] also goes to that side. Casting a NaN code to int yields 0, so NaN category
      // values are tested as code 0 at offset 0, or fall below the range at offset 1. The 0.0 leaf
      // needs data[31] inside GRPSPLIT0 and GRPSPLIT5 but outside GRPSPLIT4 and GRPSPLIT7.
      pred = data[21] < 0.8857423067092896F?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[39] < 9.5F?-0.0967765F:(data[7] < 1.28125F?-0.09688027F:-0.096225776F)):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?(data[22] < 0.0011458334047347307F?-0.09644516F:-0.09693301F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.096013695F:-0.095952414F))):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[32])?-0.095988944F:-0.09598047F):(!GenModel.bitSetContains(GRPSPLIT7, 1, (int)data[31])?0.0F:-0.09598397F)):-0.09591032F)):(data[9] < 44.5F?0.12078199F:0.048826028F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -73, 126, -2, 30};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -11, -26, -1, -1, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{-39, -11, -1, -5, -1, 1};
   public static final byte[] GRPSPLIT4 = new byte[]{53, -8, -96, -110, 31, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT5 = new byte[]{13, -65, -4, -12, -97, -15, -109, -110, -29, -122};
   public static final byte[] GRPSPLIT6 = new byte[]{123, -9, 127, -1, -1, -1, -1, -1, -1, 127};
   public static final byte[] GRPSPLIT7 = new byte[]{125, -65, -3, -11, -1, -9, -9, -10, -17, -66, 1};
}
