/*
 * Configuration bean holding an ordered list of ratings and the column they classify into, which
 * must be an integer column.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

@DisplayExpression(value = "${classificationColumn}")
public class RatingCase {

	/**
	 * The field starts empty and the setter replaces null with an empty array, so getRatings never
	 * returns null.
	 */
	private Rating[] ratings = new Rating[0];
	private String classificationColumn;

	@Expanded(expandInTree = true)
	public Rating[] getRatings() {
		return ratings;
	}

	public void setRatings(Rating[] ratings) {
		if(ratings == null) {
			ratings = new Rating[0];
		}
		this.ratings = ratings;
	}

	@Required
	@Column(expectedColumnTypes = DataTypeEnum.INTEGER)
	public String getClassificationColumn() {
		return classificationColumn;
	}

	/**
	 * No check is made here; the Required and Column annotations on the getter describe the
	 * expected value.
	 */
	public void setClassificationColumn(String classificationColumn) {
		this.classificationColumn = classificationColumn;
	}
}
