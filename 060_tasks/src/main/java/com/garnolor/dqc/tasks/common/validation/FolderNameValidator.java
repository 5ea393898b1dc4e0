/*
 * Validates a property value that names a folder. The value is evaluated, must be a static
 * non-empty string, passes the file system's own path checks, and is then resolved to a resource.
 * An existing path must be a readable directory. A missing one is an error when existence is
 * required; otherwise only its parent is checked, and problems there are warnings.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;

/**
 * Validator for FolderName annotation.
 */
public class FolderNameValidator implements IValidator {
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        FolderName folderNameAnnotation = (FolderName) annotation;
        validate(value, pd, folderNameAnnotation.existing(), ctx, path);
    }

    /**
     * Builds a folder descriptor and validates; an IOException from the core method is dropped
     * without a message.
     */
    public static void validate(Object value, PropertyDescriptor pd, boolean existing, IValidationContext ctx, PathContext path) {
        IResourceDescriptor desc = ResourceDescriptor.createFolderDescriptor(existing, pd);
        try {
            validate(value, desc, ctx, path);
        } catch (IOException exc) {

        }
    }

    /**
     * Core check, also callable with a ready descriptor; an IOException propagates from here.
     */
    public static void validate(Object value, IResourceDescriptor desc, IValidationContext ctx, PathContext path) throws IOException {
        PropertyDescriptor pd = desc.adaptTo(PropertyDescriptor.class);
        IEvaluationResult result = ctx.evaluate(value, pd);
        value = result.getValue();
        // Null, failed or non-static values are not checked.
        if(value == null || result.isError() || !result.isStatic()) return;

        if(!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_foldername", new Object[]{value}, path.getPath());
            return;
        }

        String valAsString = (String) value;
        // An empty name is accepted without any check.
        if(valAsString.length() == 0) return;

        IFileSystem fileSystem = ctx.getValidateContext().getModelContext().getFileSystem();
        fileSystem.validate(new Path(valAsString), desc, new ResourceValidationContext(ctx, path));

        IResource res = null;
    	try {
			res = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(valAsString));
		} catch (ResourcePathException e) {
			// Path syntax errors get a folder-specific message instead of invalid_path.
			ctx.addMessage(Severity.ERROR, "validator.foldername_incorrect_path_syntax", new Object[]{value}, path.getPath());
			return;
		}
        // An existing path must be a directory; a file stops validation with an error.
        if(res.exists()) {
            if(!res.isDirectory()) {
                // existing path is a file, not a folder
                ctx.addMessage(Severity.ERROR, "validator.foldername_is_file", new Object[]{value}, path.getPath());
                return;
            }
            
            if(!canRW(res, false)) {
                ctx.addMessage(Severity.ERROR, "validator.folder_not_readable", new Object[]{value}, path.getPath());
            }
        } else {
            // A missing folder is an error only when it must exist. Otherwise the parent is
            // checked, and problems there are warnings, unlike the errors the file validator
            // reports for parents.
            if(desc.existing()) {
                ctx.addMessage(Severity.ERROR, "validator.folder_must_exist", new Object[]{value}, path.getPath());
            } else {
                IResource parent = res.getParentResource();
                if(!parent.exists()) {
                    ctx.addMessage(Severity.WARNING, "validator.parent_not_exist", new Object[]{value}, path.getPath());
                } else if(!canRW(parent, true)) {
                    ctx.addMessage(Severity.WARNING, "validator.parent_not_writable", new Object[]{value}, path.getPath());
                }
            }
        }
    }
    
    /**
     * Non-local resources always pass; local ones are tested on their java.io.File for write or
     * read permission.
     */
    private static boolean canRW(IResource res, boolean write) {
        ILocalResource locRes = res.adaptTo(ILocalResource.class);
        if (locRes == null) { // only local resources can be checked for read / write access
            return true;
        }

    	File file = locRes.getFile();
    	return write ? file.canWrite() : file.canRead();
    }
}
