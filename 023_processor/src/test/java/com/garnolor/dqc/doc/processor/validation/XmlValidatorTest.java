/*
 * Validates step description XML files, loaded through the class loader, against the schema each
 * one names, and checks the errors reported. A valid file gives none, and a file missing an
 * attribute gives one that names the file, the line and the attribute. A file naming a schema that
 * does not exist gives a fixed message.
 */
package com.garnolor.dqc.doc.processor.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.model.SourceFileType;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;

import java.util.Locale;

import org.junit.jupiter.api.Test;

public class XmlValidatorTest {

    private final ClassLoaderSourceFileProvider sources = new ClassLoaderSourceFileProvider(Locale.ENGLISH);
    private final ParsedInfo pi = new ParsedInfo(new StepInfoProvider(new ClasspathStepInfoProvider()), new ErrorReporter());

    /**
     * A new reporter on each call keeps errors from one file from counting against the next. The
     * parsed info's own reporter is never read.
     */
    private ErrorReporter.Error[] validate(String path) {
        ErrorReporter reporter = new ErrorReporter();
        XmlValidator.validate(pi.createSourceFile(path, SourceFileType.ALGORITHM_INFO, sources), sources, reporter);
        return reporter.getErrors();
    }

    @Test
    public void validatesAgainstTheSchemaTheFileNames() {
        assertEquals(0, validate("xml/steps/InputStep.xml").length);

        ErrorReporter.Error[] errors = validate("xml/invalid/noClassName.xml");
        assertEquals(1, errors.length);
        assertTrue(errors[0].toString().contains("noClassName.xml:3,"), errors[0].toString());
        assertTrue(errors[0].toString().contains("className"), errors[0].toString());

        errors = validate("xml/invalid/unknownSchema.xml");
        assertEquals(1, errors.length);
        assertEquals("Schema 'unknown.xsd' not found.", errors[0].getMessage());
    }
}
