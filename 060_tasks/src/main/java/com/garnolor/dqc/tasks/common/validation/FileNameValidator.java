/*
 * Validates a property value that names a file, either from the FileName annotation or from
 * callers that pass the flags directly. The annotation entry and the overloads all end in a
 * resource descriptor. The core validate evaluates the value, requires a static string and lets
 * the file system validate the path. It then routes the name to the class-loader,
 * partitioned-template or ordinary branch, which share the access, name, extension, readability,
 * existence and parent-folder helpers. checkAccess keeps a map from canonical path to FileAccess
 * as an attribute of the model validate context, so read and write uses of one file are compared
 * across separate validations.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.annotations.AnnotationsDefaultValues;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.io.filesystem.FileUtil;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IEvaluationResult;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.FileResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.tasks.common.io.text.FileProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Validator for FileName annotation.
 *
 */
public class FileNameValidator implements IValidator {
    /**
     * Attribute key under which checkAccess stores its canonical-path-to-FileAccess map in the
     * model validate context; validations run with the same context therefore see each other's
     * file uses.
     */
    private final static String FILES_KEY = "com.garnolor.dqc.tasks.common.validation.FileNameValidator.FILES";

    /**
     * Annotation entry point: reads the flags from the FileName annotation and delegates to the
     * full static overload.
     */
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        FileName fileNameAnnotation = (FileName) annotation;

        // Shared inputs are not checked at all when the launch type is CLUSTER_LOCAL; every other
        // combination goes on to full validation.
        if (fileNameAnnotation.sharedInput() && ctx.getValidateContext().getModelContext().getLaunchSupport().getLaunchType() == LaunchType.CLUSTER_LOCAL)
            return;

        // convertToNull turns the extension default into null, which later disables the extension
        // check. Soft errors apply only when the validate context reports them and the annotation
        // allows them.
        validate(value, pd,
                fileNameAnnotation.write(), fileNameAnnotation.existing(),
                AnnotationsDefaultValues.convertToNull(fileNameAnnotation.extension()),
                fileNameAnnotation.partitionable(),
                fileNameAnnotation.canBeFolder(),
                ctx, path, ctx.getValidateContext().reportSoftErrors() && fileNameAnnotation.softErrors());
    }

    /**
     * Shorthand that validates with partitionable set to false.
     */
    public static void validate(Object value, PropertyDescriptor pd, boolean write, boolean existing, String extensions, IValidationContext ctx, PathContext path, boolean softErrors) {
        validate(value, pd, write, existing, extensions, false, ctx, path, softErrors);
    }

    /**
     * Shorthand that validates with canBeFolder set to false.
     */
    public static void validate(Object value, PropertyDescriptor pd, boolean write, boolean existing, String extensions, boolean partitionable, IValidationContext ctx, PathContext path, boolean softErrors) {
        validate(value, pd, write, existing, extensions, partitionable, false, ctx, path, softErrors);
    }

    /**
     * Packs the flags and the property descriptor into a file resource descriptor, so the later
     * checks read them from one object.
     */
    public static void validate(Object value, PropertyDescriptor pd, boolean write, boolean existing, String extensions, boolean partitionable, boolean canBeFolder, IValidationContext ctx, PathContext path, boolean softErrors) {
        IResourceDescriptor desc = ResourceDescriptor.createFileDescriptor(extensions, write, existing, partitionable, softErrors, canBeFolder, pd);
        validate(value, desc, ctx, path);
    }

    /**
     * Core validation that every overload ends in; desc must adapt to the PropertyDescriptor that
     * evaluation needs.
     */
    public static void validate(Object value, IResourceDescriptor desc, IValidationContext ctx, PathContext path) {
       PropertyDescriptor pd = desc.adaptTo(PropertyDescriptor.class);
       // The raw value may be an expression; evaluation yields the value that is actually checked.
       IEvaluationResult result = ctx.evaluate(value, pd);
       value = result.getValue();

        // Nothing is checked or reported for null, an evaluation error or a non-static result.
        if (value == null || result.isError() || !result.isStatic()) return;

        // Any static value that is not a string is reported as an invalid file name.
        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_filename", new Object[]{value}, path.getPath());
            return;
        }

        String fileName = (String) value;
        
        IFileSystem fileSystem = ctx.getValidateContext().getModelContext().getFileSystem();
        // The file system runs its own checks on the path first; the branches below add to those
        // checks rather than replace them.
        fileSystem.validate(new Path(fileName), desc, new ResourceValidationContext(ctx, path));

        // Dispatch order matters: a class-loader name is handled before the partition test. The
        // partitioned branch is taken only when the descriptor allows partitioning and the name
        // looks like a template.
        try {
            if (FileUtil.isClassloaderResource(fileName))
                validateClassloaderResourceName(fileName, desc, ctx, path);
            else if (desc.partitionable() && FilenameTemplate.seemsAsPartitioned(fileName))
                validatePartitionedFilename(fileName, desc, ctx, path);
            else validateOrdinaryFilename(fileName, desc, ctx, path);
        } catch (IOException e) {
            // An IOException from any branch becomes one error carrying the file name and the
            // exception message, and ends validation of this value.
            ctx.addMessage(Severity.ERROR, "validator.io_exception", new Object[]{fileName, e.getMessage()}, path.getPath());
        }
    }

    /**
     * Resolves a name through the model's file system. On a path syntax error it reports
     * invalid_path and returns null, which callers take as a signal to stop.
     */
    private static IResource getResource(String name, IValidationContext ctx, PathContext path) {
        IFileSystem fileSystem = ctx.getValidateContext().getModelContext().getFileSystem();
        IResource res;

        try {
            res = fileSystem.getResource(new Path(name));
        } catch (ResourcePathException e) {
            addResourcePathExceptionMessage(e, ctx, path);
            res = null;
        }

        return res;
    }

    /**
     * Resolves a class-loader resource name through FileUtil. Path errors and I/O errors are both
     * reported here, and either one makes the method return null.
     */
    private static IResource getClassloaderResource(String classLoaderResourceName, IValidationContext ctx, PathContext path) {
        IResource res = null;

        try {
            IFileSystem fileSystem = ctx.getValidateContext().getModelContext().getFileSystem();
            res = FileUtil.getClassLoaderResource(fileSystem, classLoaderResourceName);
        } catch (ResourcePathException e) {
            addResourcePathExceptionMessage(e, ctx, path);
        } catch (IOException e) {
            ctx.addMessage(Severity.ERROR, "validator.io_exception", new Object[]{classLoaderResourceName, e.getMessage()}, path.getPath());
        }

        return res;
    }

    /**
     * Chooses the local checks when the resource adapts to ILocalResource, and the reduced remote
     * checks otherwise.
     */
    private static void validateResource(IResource res, String resourceName, IResourceDescriptor desc, IValidationContext ctx, PathContext path) throws IOException {
        ILocalResource locRes = res.adaptTo(ILocalResource.class);
        if (locRes != null)
            validateLocalResource(locRes, resourceName, desc, ctx, path);
        else
            validateRemoteResource(res, resourceName, desc, ctx, path);
    }

    /**
     * Remote resources get access, name, extension and existence checks but no readability or
     * parent checks. Their directory test uses canBeFolder without looking at the launch
     * environment.
     */
    private static void validateRemoteResource(IResource res, String resourceName, IResourceDescriptor desc, IValidationContext ctx, PathContext path) throws IOException {
        checkAccess(res, desc.write(), ctx, path);
        validateNameAndExtension(resourceName, desc, ctx, path);
        checkFileExistence(res, resourceName, desc.existing(), ctx, path, desc.softErrors());

        // A directory is reported only when the descriptor forbids folders.
        if (!desc.canBeFolder() && res.isDirectory()) {
            ctx.addMessage(desc.softErrors() ? Severity.SOFT_ERROR : Severity.ERROR,
                    "validator.filename_is_directory", new Object[]{ resourceName }, path.getPath());
        }
    }

    /**
     * Local checks work on the underlying java.io.File; an unacceptable directory stops validation
     * after one message.
     */
    private static void validateLocalResource(ILocalResource res, String fileName, IResourceDescriptor desc, IValidationContext ctx, PathContext path) throws IOException {
        File file = res.getFile();

        // A directory is accepted in two cases: folders are allowed and the launch is MapReduce or
        // Spark, or the name is written and FileResource accepts the folder as a Hadoop writable
        // output directory.
        if (file.isDirectory() && !canFileBeFolderInCurrentEnvironment(desc.canBeFolder(), ctx) && !(desc.write() && FileResource.isHadoopWritableOutputDir(file))) {
            ctx.addMessage(desc.softErrors() ? Severity.SOFT_ERROR : Severity.ERROR,
                    "validator.filename_is_directory", new Object[]{ fileName }, path.getPath());
            return;
        }

        // Access is recorded before the name and existence checks, so the outcome of those checks
        // does not affect the shared map.
        checkAccess(res, desc.write(), ctx, path);
        validateNameAndExtension(fileName, desc, ctx, path);
        // Readability only produces a warning, and only for a file that already exists.
        checkFileReadability(file, fileName, ctx, path);
        checkFileExistence(res, fileName, desc.existing(), ctx, path, desc.softErrors());
        // The parent must exist and be writable only for write access.
        if (desc.write())
            checkParentFile(fileName, file.getParentFile(), ctx, path, desc.softErrors());
    }

    /**
     * Ordinary names are resolved first. If resolution failed, the method stops quietly because
     * the error is already reported; otherwise it runs the local or remote checks.
     */
    private static void validateOrdinaryFilename(String fileName, IResourceDescriptor desc, IValidationContext ctx, PathContext path) throws IOException {
        IResource res = getResource(fileName, ctx, path);
        if (res == null)
            return;

        validateResource(res, fileName, desc, ctx, path);
    }

    /**
     * For class-loader names, nothing else is checked when the class loader of ReflectionUtil can
     * already find the source.
     */
    private static void validateClassloaderResourceName(String fileName, IResourceDescriptor desc, IValidationContext ctx, PathContext path) throws IOException {
        String resourceName = FileUtil.getClassLoaderSourceName(fileName);
        if (validateSourceFromClassLoader(resourceName))
            return;

        // Otherwise the name is resolved through the file system. Only a local result is
        // validated, and its messages use the original file name.
        IResource res = getClassloaderResource(resourceName, ctx, path);
        if (res == null)
            return;

        ILocalResource localResource = res.adaptTo(ILocalResource.class);
        if (localResource == null)
            // classloader can (probably) access only local files, in any other case skip
            return;

        validateLocalResource(localResource, fileName, desc, ctx, path);
    }

    /**
     * For partitioned templates, the pattern itself is checked first; then any file matching the
     * pattern is looked up and the file checks run on that one.
     */
    private static void validatePartitionedFilename(
            String fileName, IResourceDescriptor desc,
            IValidationContext ctx, PathContext path) throws IOException {
        FilenameTemplate template = FilenameTemplate.parseTemplate(fileName);
        // Ambiguity only produces a warning, and only for reads.
        if (!desc.write() && template.isAmbiguos())
            ctx.addMessage(Severity.WARNING, "validator.file_ambiguous_pattern", new Object[]{fileName}, path.getPath());

        // The template is bound to the record format of the element's single endpoint; with zero
        // or several endpoints the format is null.
        IRecordFormat format = getReferenceFormat(ctx.getElement());
        if (!template.bind(format))
            ctx.addMessage(Severity.ERROR, "validator.file_unbind_pattern", new Object[]{fileName}, path.getPath());

        validateNameAndExtension(fileName, desc, ctx, path);

        IResource res = null;

        try {
            // Existence is checked only when the template path resolves to a resource that adapts
            // to File; otherwise the method returns after the pattern checks.
            res = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(fileName));
            if (res == null)
                return;
            if (res.adaptTo(File.class) == null)
                return;

            // The found resource replaces the template resource; it is the first file that the
            // provider's scan returns.
            res = getAnyPartitionedFile(fileName, getReferenceFormat(ctx.getElement()), ctx);
        } catch (ResourcePathException e) {
            addResourcePathExceptionMessage(e, ctx, path);
            return;
        }

        // If no file matches the pattern, existence is not enforced, even when the descriptor
        // requires it.
        if (res == null)
            return; // skip existence check
        File file = res.adaptTo(File.class); // we are looking for any file in partition
        // A file found by the scan must adapt to File; the assertion fails otherwise.
        AssertUtil.assertNotNull(file, "CODE: resource structure is not consistent!");

        checkFileReadability(file, fileName, ctx, path);
        checkFileExistence(res, fileName, desc.existing(), ctx, path, desc.softErrors());
        // checkParentFileAccess is given the template name, so the parent folder is derived from
        // the text before the first placeholder brace.
        checkParentFileAccess(file, fileName, ctx, path, desc.softErrors());
    }

    /**
     * Stays silent for null or missing files; an existing unreadable file gets a warning, not an
     * error.
     */
    private static void checkFileReadability(File file, String fileName, IValidationContext ctx, PathContext path) {
        if (file == null || !file.exists())
            return;

        if (!file.canRead())
            ctx.addMessage(Severity.WARNING, "validator.file_not_readable", new Object[]{fileName}, path.getPath());
    }

    /**
     * Runs only when the descriptor requires an existing file, and a null resource counts as
     * missing. Severity is SOFT_ERROR when soft errors are on, otherwise ERROR.
     */
    private static void checkFileExistence(IResource res, String fileName, boolean existing, IValidationContext ctx, PathContext path, boolean softErrors) throws IOException {
        if (!existing)
            return;

        if (res == null || !res.exists())
            ctx.addMessage(softErrors?Severity.SOFT_ERROR:Severity.ERROR, "validator.file_must_exist",
                    new Object[]{fileName}, path.getPath());
    }


    /**
     * Derives the folder part of a partition template and checks that it exists and is writable;
     * the check is skipped when the given file already exists.
     */
    private static void checkParentFileAccess(File file, String fileName, IValidationContext ctx, PathContext path, boolean softErrors) {
         if (file != null && file.exists())
             return; // for existing file we do not check parent folder

        // Backslashes become slashes so that one scan handles both separators.
        String fn = fileName.replace('\\', '/');
        String pathvar = null;
        String filePrefix = "";
        if (fn.startsWith("pathvar://")) {
            int p = "pathvar://".length();
            int q = fn.indexOf('/', p);
            int r = fn.indexOf('{', p);
            // The name is rejected when no slash follows the variable name, or when the first
            // brace comes before that slash; a name with no brace at all also counts as the
            // latter.
            if (r < q || q == -1) {
                ctx.addMessage(Severity.ERROR, "validator.invalid_file_name_format", new Object[]{fileName}, path.getPath());
                return;
            }
            filePrefix = fn.substring(0, q + 1);
            pathvar = fn.substring(p, q);
            fn = fn.substring(q + 1);
        }

        int r = fn.indexOf('{');
        int q = 0;
        for (int i = r - 1; i >= 0; i--) {
            char c = fn.charAt(i);
            if (c == '/') {
                q = i;
                break;
            }
        }

        if (q == 0 && pathvar == null)
            return; // no parent folder part to check

        IFileSystem fileSystem = ctx.getValidateContext().getModelContext().getFileSystem();

        try {
            File parent = fileSystem.getFile(filePrefix + fn.substring(0, q));
            checkParentFile(fileName, parent, ctx, path, softErrors);
        } catch (PathException e) {
            // A PathException is reported as an invalid path variable, naming the variable.
            ctx.addMessage(Severity.ERROR, "validator.invalid_path_variable", new Object[]{e.getPvName()}, path.getPath());
        }
    }

    /**
     * Returns the record format only for a process step with exactly one endpoint; any other
     * element or endpoint count gives null.
     */
    private static IRecordFormat getReferenceFormat(INamedElement elem) {
        if (!(elem instanceof IProcessStepConfig))
            return null;

        IProcessStepConfig step = (IProcessStepConfig) elem;
        EndPoint[] endpoints = step.getEndpoints();
        if (endpoints == null || endpoints.length != 1)
            return null;

        return endpoints[0].getRecordFormat();
    }

    /**
     * A missing or null parent is reported first, and writability is checked only for an existing
     * parent. Both messages use SOFT_ERROR when soft errors are on.
     */
    private static void checkParentFile(String fileName, File parent, IValidationContext ctx, PathContext path, boolean softErrors) {
        if (parent == null || !parent.exists())
            ctx.addMessage(softErrors ? Severity.SOFT_ERROR : Severity.ERROR, "validator.parent_not_exist", new Object[]{fileName}, path.getPath());
        else if (!parent.canWrite())
            ctx.addMessage(softErrors ? Severity.SOFT_ERROR : Severity.ERROR, "validator.parent_not_writable", new Object[]{fileName}, path.getPath());
    }

    /**
     * Parses the template again and returns the resource of the first file the provider's scan
     * yields, or null when the scan finds none.
     */
    private static IResource getAnyPartitionedFile(String fileName, IRecordFormat format, IValidationContext ctx) throws IOException, ResourcePathException {
        FilenameTemplate template = FilenameTemplate.parseTemplate(fileName);
        FileProvider fileProvider = new FileProvider(template, false);
        for (Iterator iterator = fileProvider.scan(ctx.getValidateContext().getModelContext().getFileSystem()).iterator(); iterator.hasNext(); ) {
            FileProvider.FileInfo fileInfo = (FileProvider.FileInfo) iterator.next();
            return fileInfo.getResource();
        }
        return null;
    }

    /**
     * Warns when the last path segment starts with a dot. If extensions are configured, it also
     * warns when the extension is absent or not in the comma-separated list.
     */
    protected static void validateNameAndExtension(String fileName,
                                                   IResourceDescriptor desc,
                                                   IValidationContext ctx,
                                                   PathContext path) {
        String extensions = desc.extensions();

        String filePath = fileName.replace('\\', '/');
        // Only the last segment is checked, so dots in folder names do not count.
        String fn = filePath.substring(filePath.lastIndexOf('/') + 1);
        int index = fn.lastIndexOf('.');
        // Index 0 means the only dot opens the segment, as in .csv, so the name part before the
        // extension is missing.
        if (index == 0) {
            ctx.addMessage(Severity.WARNING, "validator.file_name_missing", new Object[]{fileName}, path);
        }

        if (extensions == null || extensions.length() == 0) return;

        // Example: with extensions csv,txt, data.CSV passes because the comparison ignores case,
        // while data gets a warning listing csv' or 'txt.
        if (index == -1 || !isValidExtension(extensions, fn, index)) {
            ctx.addMessage(Severity.WARNING, "validator.invalid_file_extension",
                    new Object[]{fileName, extensions.replaceAll(",", "' or '")}, path.getPath());
        }
    }

    /**
     * True when the class loader from ReflectionUtil finds a resource with this name.
     */
    private static boolean validateSourceFromClassLoader(String name) {
        return ReflectionUtil.getClassLoader().getResource(name) != null;
    }

    /**
     * Compares the text after the last dot with each comma-separated entry, ignoring case; the
     * entries are not trimmed.
     */
    private static boolean isValidExtension(String extensions, String fileName, int index) {
        String extension = fileName.substring(index + 1);
        String[] allowableExtensions = extensions.split(",");

        for (int i = 0; i < allowableExtensions.length; i++) {
            if (extension.toLowerCase().equals(allowableExtensions[i].toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Records how each canonical path is used by validations sharing the context, and reports
     * conflicts. A first read or write only queues a message, and further reads of a path that has
     * only been read queue more. A write, or any use after a write, reports at once and flushes
     * the queued messages, so every earlier user is flagged too. Example: step A reads X, then
     * step B writes X; B gets file_access_rw at once and A's queued file_access_rw is emitted.
     */
    public static void checkAccess(IResource res, boolean writeAccess, IValidationContext ctx, PathContext path) {
        String canoPath = null;
        try {
            canoPath = res.getCanonicalPath();
        } catch (IOException e) {
            // Without a canonical path the file cannot be matched against other uses, so only the
            // I/O error is reported.
            ctx.addMessage(Severity.ERROR, "validator.io_exception", new Object[]{res.getAbsolutePath(), e.getMessage()}, path.getPath());
            return;
        }

        IModelValidateContext validateContext = ctx.getValidateContext();

        Map<String, FileAccess> files = validateContext.getAttribute(Map.class, FILES_KEY);
        // The map is created lazily on the first access check for this validate context.
        if (files == null) {
            files = new HashMap<String, FileAccess>();
            validateContext.setAttribute(Map.class, FILES_KEY, files);
        }

        FileAccess access = files.get(canoPath);
        if (access == null) {
            access = new FileAccess(writeAccess);

            access.addMessage(new ModelMessage(ctx.getElement(), path.getPath(), Severity.ERROR, writeAccess ? "validator.file_access_ww" : "validator.file_access_rw", new Object[]{res}), ctx);

            files.put(canoPath, access);

        } else if (!writeAccess && !access.write) {
            // Here writeAccess is false, so the queued key is always file_access_rw.
            access.addMessage(new ModelMessage(ctx.getElement(), path.getPath(), Severity.ERROR, writeAccess ? "validator.file_access_ww" : "validator.file_access_rw", new Object[]{res}), ctx);

        } else {
            // After flushMessages the list is null and write is true. The queuing branch above
            // therefore cannot run again for this path, and every later use reports directly.
            ctx.addMessage(Severity.ERROR, writeAccess ? (access.write ? "validator.file_access_ww" : "validator.file_access_rw") : "validator.file_access_rw", new Object[]{res}, path.getPath());
            access.flushMessages();
            access.write = true;
        }
    }

    /**
     * String form: resolves the name and checks access; a path syntax error ends the check without
     * a message.
     */
    public static void checkAccess(String fileName, boolean writeAccess, IValidationContext ctx, PathContext path) {
        IFileSystem fileSystem = ctx.getValidateContext().getModelContext().getFileSystem();
        try {
            IResource res = fileSystem.getResource(new Path(fileName));
            checkAccess(res, writeAccess, ctx, path);
        } catch (ResourcePathException e) {
            // nothing to be done here
        }
    }

    /**
     * Reports the path and message of a path syntax error as invalid_path.
     */
    public static void addResourcePathExceptionMessage(ResourcePathException e, IValidationContext ctx, PathContext path) {
        ctx.addMessage(Severity.ERROR, "validator.invalid_path", new Object[] { e.getPath(), e.getMessage() }, path);
    }

    /**
     * Folders count only when the descriptor allows them and the launch type supports folder I/O.
     */
    public static boolean canFileBeFolderInCurrentEnvironment(boolean canBeFolder, IValidationContext ctx) {
        return canBeFolder
                && supportsCurrentEnvironmentIOFolders(ctx);
    }

    /**
     * Only the MapReduce and Spark launch types return true.
     */
    public static boolean supportsCurrentEnvironmentIOFolders(IValidationContext ctx) {
        LaunchType launchType = ctx.getValidateContext().getModelContext().getLaunchSupport().getLaunchType();
        return launchType == LaunchType.MAP_REDUCE || launchType == LaunchType.SPARK;
    }

    /**
     * Usage record for one canonical path: whether any use so far was a write, plus the messages
     * held back until a conflict shows up.
     */
    private static class FileAccess {
        private boolean write = false;
        private Collection<ModelMessageWithCtx> messages = new ArrayList<ModelMessageWithCtx>();

        private FileAccess(boolean write) {
            this.write = write;
        }

        void addMessage(ModelMessage message, IValidationContext ctx) {
            messages.add(new ModelMessageWithCtx(message, ctx));
        }

        /**
         * Emits each queued message through the context it was queued with, then drops the list so
         * that repeated flushes emit nothing.
         */
        void flushMessages() {
            if (messages == null)
                return;

            for (ModelMessageWithCtx message : messages)
                message.write();
            messages = null;
        }

        /**
         * Pairs a message with the validation context of the check that queued it, so a flushed
         * message lands in that check's messages rather than the current one.
         */
        private static class ModelMessageWithCtx {
            IValidationContext ctx;
            ModelMessage message;

            ModelMessageWithCtx(ModelMessage message, IValidationContext ctx) {
                this.message = message;
                this.ctx = ctx;
            }

            void write() {
                ctx.getMessages().addMessage(message);
            }
        }
    }
}
