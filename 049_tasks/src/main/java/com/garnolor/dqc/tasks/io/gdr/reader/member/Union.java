/*
 * Structured member backed by a gdr Union delegate; all behaviour comes from the shared base.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;

@DisplayExpression("${name}")
public class Union extends StructuredMemberBase {

	public Union() {
		super(new com.garnolor.dqc.gdr.member.Union());
	}

}
