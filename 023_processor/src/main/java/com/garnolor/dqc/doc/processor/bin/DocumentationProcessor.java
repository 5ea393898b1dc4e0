/*
 * Builds the documentation into the directory given as the first argument, or into doc when there
 * is none. It runs DocumentationBuilder with class information from the classpath and with source
 * files found through the class loader for the default locale. Errors the builder reports are
 * printed to standard error, but the run still prints "DONE!" and returns from main normally. Only
 * an exception escaping the run ends the process with status 1.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.doc.builder.DocumentationBuilder;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;
import com.garnolor.dqc.doc.builder.util.Util;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;

import java.io.File;
import java.util.Locale;

/**
 * A main class generating documentation.
 */
public class DocumentationProcessor {

    public static void main(String[] args) {
        try {
            String outDir = "doc";

            if (args.length > 0) {
                outDir = args[0];
            }

            ICoreClassesInfoProvider coreClassesInfoProvider = new ClasspathStepInfoProvider();
            ISourceFilesProvider sourceFilesProvider = new ClassLoaderSourceFileProvider(Locale.getDefault());

            DocumentationBuilder documentationBuilder = new DocumentationBuilder(coreClassesInfoProvider,
                sourceFilesProvider, new File(outDir));

            ErrorReporter.Error[] errors = documentationBuilder.run();

            if (errors.length > 0) {
                System.err.println("ERRORS OCCURED.");
                for (int i = 0; i < errors.length; i++) {
                    System.err.println(errors[i].toString());
                }
            }
            System.out.println("DONE!");
        } catch (Exception e) {
            System.err.println("UNRECOVERABLE ERROR:");
            Util.showException(e);
            System.exit(1);
        }
    }
}
