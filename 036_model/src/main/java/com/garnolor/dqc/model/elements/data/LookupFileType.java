/*
 * Lists the kinds of lookup file by their short codes.
 */
package com.garnolor.dqc.model.elements.data;

public enum LookupFileType {

	SL, ML, ITL, SML, TL;

}
