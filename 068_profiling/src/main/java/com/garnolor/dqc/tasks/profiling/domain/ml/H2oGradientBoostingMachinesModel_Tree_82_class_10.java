/*
 * Walks one feature row down a fixed tree to a leaf value, with data[0] < 601.5 at the root. The
 * lower side uses one lookup of data[47] in GRPSPLIT0 at offset 1. The upper side looks data[47]
 * up in GRPSPLIT1, then data[48] in GRPSPLIT2 and data[31] in GRPSPLIT3 at offset 1, before
 * numeric tests finish the path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_10 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Trace: data[0] = 100 with data[26] = 0.8 fails the data[26] test and returns 0.08195741
    // without any bit-set lookup.
    return ((data[0] < 601.5f) ? (
     (data[26] < 0.6572266221046448f) ? (
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) ? (
       (data[25] < 0.2812500298023224f) ? (
        (data[23] < 0.2031250149011612f) ? (
         -0.095652826f
        ) : (
         0.07841511f
        )
       ) : (
        -0.095652774f
       )
      ) : (
       0.094320014f
      )
     ) : (
      0.08195741f
     )
    ) : (
     (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (
      (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? (
       (data[50] < 0.5f) ? (
        (data[39] < 4.0f) ? (
         -0.09565331f
        ) : (
         -0.09565252f
        )
       ) : (
        -0.09565218f
       )
      ) : (
       (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31])) ? (
        -0.09565229f
       ) : (
        -0.09565219f
       )
      )
     ) : (
      (data[8] < 34.5f) ? (
       (data[9] < 11.5f) ? (
        (data[9] < 8.0f) ? (
         -0.09565221f
        ) : (
         -0.095652334f
        )
       ) : (
        (data[2] < 2902.5f) ? (
         -0.095652215f
        ) : (
         -0.09565228f
        )
       )
      ) : (
       -0.09565341f
      )
     )
    ));
  }
  /**
   * Each GRPSPLIT array is read only by score0 and must stay matched to the offset passed beside
   * it in the lookup.
   */
  static public final byte[] GRPSPLIT0 = new byte[] { -73, 62, 78, -65, 31, 1,  };
  static public final byte[] GRPSPLIT1 = new byte[] { -1, -9, -49, -2, -1, 31,  };
  static public final byte[] GRPSPLIT2 = new byte[] { -2, -1, -1, 7,  };
  static public final byte[] GRPSPLIT3 = new byte[] { -1, -5, -1, -1, -1, -1, -1, 1,  };
}
