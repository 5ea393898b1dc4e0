/*
 * Validates a log file name given by a FileName annotation. The annotation's settings build a file
 * descriptor, and the property value is evaluated. Only a static, non-null, error-free String
 * value then goes through the inherited name, extension and access checks.
 */
package com.garnolor.dqc.tasks.io.mmm.writer;

import com.garnolor.dqc.commons.annotations.AnnotationsDefaultValues;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;
import com.garnolor.dqc.tasks.common.validation.ResourceDescriptor;

/**
 * Validator which checks the specified log file, except when shared input is selected in a cluster local launch.
 */
public class MMMWriterLogFileValidator extends FileNameValidator {

	/**
	 * Validates the log file name, extension and access.
	 */
	public void validateLogFile(FileName mmmWriterLogFileName, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {

		// With shared input in a cluster-local launch, nothing is checked and no message is added.
		if (mmmWriterLogFileName.sharedInput() && ctx.getValidateContext().getModelContext().getLaunchSupport().getLaunchType() == LaunchType.CLUSTER_LOCAL) {
			return;
		}

		IResourceDescriptor descriptor = ResourceDescriptor.createFileDescriptor(
				AnnotationsDefaultValues.convertToNull(mmmWriterLogFileName.extension()),
				mmmWriterLogFileName.write(),
				mmmWriterLogFileName.existing(),
				mmmWriterLogFileName.partitionable(),
				mmmWriterLogFileName.softErrors(),
				mmmWriterLogFileName.canBeFolder(),
				pd);

		IEvaluationResult result = ctx.evaluate(value, pd);
		value = result.getValue();

		// Dynamic values, failed evaluations and null are skipped silently, because only a value
		// known at validation time can be checked.
		if (value == null || result.isError() || !result.isStatic()) {
			return;
		}

		// A static value that is not a String, for example a number, gets one invalid-filename
		// error and no further checks.
		if (!(value instanceof String)) {
			ctx.addMessage(Severity.ERROR, "validator.invalid_filename", new Object[]{ value }, path.getPath());
			return;
		}

		String fileName = (String) value;

		validateNameAndExtension(fileName, descriptor, ctx, path);
		// Access is checked using the write flag from the descriptor, which was built from the
		// annotation rather than from the value.
		checkAccess(fileName, descriptor.write(), ctx, path);
	}

}
