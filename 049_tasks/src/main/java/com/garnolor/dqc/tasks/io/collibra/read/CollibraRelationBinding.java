/*
 * Holds the relation, target and source ids set for reading Collibra relations, and checks them
 * for repeats. giveNameSet collects the ids that are set. validate walks that array with a set of
 * seen values and reports an error to the validation context for each id that repeats an earlier
 * one.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollibraRelationBinding {
	
	
	
	
	private String relationId;
	
	private String targetId;
	
	private String sourceId;
	
	@Required
	@DisplayPriority(priority = 10)
	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(final String relationId) {
		this.relationId = relationId;
	}
	
	@Required
	@DisplayPriority(priority = 20)
	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(final String targetId) {
		this.targetId = targetId;
	}
	
	@Required
	@DisplayPriority(priority = 30)
	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}
			
	/**
	 * Returns the non-null ids in the fixed order relation, target, source, so the array has zero
	 * to three entries.
	 */
	public String[] giveNameSet() {
		List<String> nl = new ArrayList<>();
		if(getRelationId() != null) {
			nl.add(getRelationId());
		}
		if(getTargetId() != null) {
			nl.add(getTargetId());
		}
		if(getSourceId() != null) {
			nl.add(getSourceId());
		}
		String[] ns = new String[nl.size()];
		ns = nl.toArray(ns);
		return ns;
	}
	
	public void validate(final IValidationContext context, final PathContext parentPathCtx) {
		final String[] n = giveNameSet();
		String[] inputColumns = n;
		
		// With no id set there is nothing to compare, so no message is added.
		if (inputColumns.length == 0) {
			return;
		}
		
		Set relationColumns = new HashSet<>();
		Integer i = 0;
		while (i < inputColumns.length) {
			// Only the second and later occurrences are reported. Relation A, target B and source
			// A give one error for A with path /relations[A]/name. Three equal ids give two
			// errors.
			if (relationColumns.contains(inputColumns[i])) {
				context.addMessage(Severity.ERROR, "collibra.reader_relation_column_has_nonuniqe_name", new Object[]{inputColumns[i]}, "/relations[" + inputColumns[i] + "]/name");
			}
			relationColumns.add(inputColumns[i]);
			
			i++;
		}
	}

	
}
