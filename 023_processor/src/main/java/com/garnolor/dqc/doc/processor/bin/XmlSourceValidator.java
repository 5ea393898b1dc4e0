/*
 * Parses the documentation sources found through the classpath and then runs XmlValidator over
 * every parsed source file. Validation errors are printed to standard error, otherwise a success
 * line is printed; main returns normally either way.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.model.SourceFile;
import com.garnolor.dqc.doc.builder.parse.DocumentationParser;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;
import com.garnolor.dqc.doc.builder.parse.ParseFailedException;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;
import com.garnolor.dqc.doc.processor.validation.XmlValidator;

import java.io.IOException;
import java.util.Locale;

import org.xml.sax.SAXException;

public class XmlSourceValidator {

	public static void main(String[] args) throws SAXException, IOException, ParseFailedException {
		StepInfoProvider pcr = new StepInfoProvider(new ClasspathStepInfoProvider());
		ISourceFilesProvider sourceFilesProvider = new ClassLoaderSourceFileProvider(Locale.getDefault());
		// This reporter receives the parser's errors, which are not printed here.
		ErrorReporter reporter = new ErrorReporter();
		ParsedInfo pi = DocumentationParser.parse(reporter, sourceFilesProvider, pcr);
		SourceFile[] sourceFiles = pi.getAllFiles();

		// A separate reporter collects only the validator's errors, and only those decide which
		// message is printed.
		ErrorReporter errorReporter = new ErrorReporter();
		for (SourceFile sf : sourceFiles) {
			XmlValidator.validate(sf, sourceFilesProvider, errorReporter);
		}
		ErrorReporter.Error[] errors = errorReporter.getErrors();
		if (errors.length > 0) {
			System.err.println("ERRORS OCCURED.");
			for (int i = 0; i < errors.length; i++) {
				System.err.println(errors[i].toString());
			}
		} else {
			System.out.println("Finished without errors.");
		}
	}
}
