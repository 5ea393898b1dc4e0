/*
 * Contract for turning unexplained text parts into unknown pieces while collecting recognized
 * values.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.util.SubstringInfo;

import java.util.List;

public interface IUnexplainedTextResolver {

	public List resolve(SubstringInfo[] parts,List known);
}
