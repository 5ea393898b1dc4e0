/*
 * Lists the kinds of metadata value, pairing each with the numeric id used as its wire tag and the
 * Java class its values have.
 */
package com.garnolor.dqc.io.ciffile;

import java.util.Date;

/**
 * Enumeration specifying type of metadata.
 *
 * @see MetadataItem
 */
public enum MetadataType {
  SSTRING(1, String.class), LSTRING(2, String.class), INTEGER(3, Integer.class), DOUBLE(4, Double.class), BOOLEAN(5, Boolean.class), DATETIME(6, Date.class), COMPLEX(7, Metadata.class);

  /**
   * One above the highest id, used to size the serializer lookup arrays.
   */
  static final int TOP_TYPE_ID = 8;

  private final int typeId;
  private final Class<?> clazz;

  private MetadataType(int typeId, Class<?> clazz) {
    this.typeId = typeId;
    this.clazz = clazz;
  }

  int getTypeId() {
    return typeId;
  }

  public Class<?> getClazz() {
    return clazz;
  }
}
