/*
 * Validates that a step's data directory exists as a directory and that each lookup file named in
 * the step's lookups.xml resource is present and valid inside it. validate checks the directory
 * first and only then calls checkLookups, which reads the name list and hands each name to
 * checkLookup. Directory and per-file problems become ERROR messages on the data directory path
 * context, while failures reading lookups.xml escape as a RuntimeException.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;

import java.io.IOException;

import org.w3c.dom.Element;

public class LookupFolderValidator {



    public static void validate(IProcessStepConfig step, IValidationContext ctx, PathContext dataDirPathContext, String dataDir, String lookupDirInDataDir) {

        // A null data directory skips validation entirely and produces no messages.
        if (dataDir != null) {
            boolean isDirectory = false;
            try {
                IResource dataDirFile = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(dataDir));
                isDirectory = dataDirFile != null && dataDirFile.isDirectory();
                if (dataDirFile == null || !isDirectory) {
                    ctx.addMessage(Severity.ERROR, "tasks.lookup_validator.data_directory_must_be_directory", new Object[0], dataDirPathContext);
                }
            } catch (ResourcePathException | IOException e) {
                ctx.addMessage(Severity.ERROR, "tasks.lookup_validator.cannot_validate_data_directory", new Object[]{e.getMessage()}, dataDirPathContext);
            }
            // isDirectory stays false after an exception or a non-directory result, so lookup
            // files are only checked inside an existing directory.
            if (isDirectory)
                checkLookups(step, ctx, dataDirPathContext, dataDir, lookupDirInDataDir);
        }

    }


    private static void checkLookups(IProcessStepConfig step, IValidationContext ctx, PathContext dataDirPathContext, String dataDir, String lookupDirInDataDir) {
        try {
            // getResourceAsStream resolves the relative name against the package of the step's
            // concrete class, so each step type supplies its own lookups.xml beside it.
            Element lookupEl = XmlDomUtil.createRootElementFromStream(step.getClass().getResourceAsStream("lookups.xml"));
            LookupsConfig lookups = new LookupsConfig();
            BeanUtil.setUpBean(lookups, lookupEl);
            for (String lookup : lookups.getLookups()) {
                checkLookup(ctx, dataDirPathContext, dataDir, lookupDirInDataDir, lookup);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void checkLookup(IValidationContext ctx, PathContext dataDirPathContext, String dataDir, String lookupDirInDataDir, String fileName) {
        // The lookup is expected under the data directory, then the lookup subdirectory, then the
        // file name, joined by FileUtils.joinPaths.
        String lookupPath = FileUtils.joinPaths(dataDir, lookupDirInDataDir, fileName);
        try {
            IModelContext modelContext = ctx.getValidateContext().getModelContext();
            IResource resource = modelContext.getFileSystem().getResource(new Path(lookupPath));
            if (resource == null || !resource.isFile()) {
                ctx.addMessage(Severity.ERROR, "tasks.lookup_validator.lookup_file_is_missing", new String[]{fileName}, dataDirPathContext);
                return;
            }
            if (resource.adaptTo(ILocalResource.class) == null) {
                // Can't check non-local resources
                return;
            }
            LookupFileInfo lfi;
            lfi = LookupFileInfo.get(modelContext, new Path(lookupPath));
            if (!lfi.isValid()) {
                ctx.addMessage(Severity.ERROR, "lookup_validator.not_valid_lookup_file", new String[]{fileName}, dataDirPathContext);
            }
        } catch (Exception e) {
            // A failure while checking one file is reported for that file only, so the loop in
            // checkLookups still checks the remaining lookups.
            ctx.addMessage(Severity.ERROR, "tasks.lookup_validator.cannot_validate_lookup_file", new String[]{fileName, e.getMessage()}, dataDirPathContext);
        }
    }

}
