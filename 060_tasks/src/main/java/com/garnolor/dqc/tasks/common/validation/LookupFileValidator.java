/*
 * Checks a lookup file named by a model property against the file type, key type and column types
 * that the LookupFile annotation asks for. The instance validate unpacks the annotation and hands
 * off to the static validate, which other code can also call directly to demand an approximative
 * index. The static method skips blank values and files it cannot resolve. Otherwise it reads the
 * file's LookupFileInfo and adds ModelMessages to the context's message list. It returns false
 * only when it added at least one ERROR, since WARNING and INFO messages leave the result true.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.annotations.AnnotationsDefaultValues;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFileInfo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

/**
 * The validator of lookup file names.
 *
 */
public class LookupFileValidator implements IValidator {

    private static final Map<LookupFileType, String> SIGNATURES = new HashMap<LookupFileType, String>();
    static {
        SIGNATURES.put(LookupFileType.SL, "STRING");
        SIGNATURES.put(LookupFileType.ML, "MATCH");
        SIGNATURES.put(LookupFileType.ITL, "IDXTAB");
        SIGNATURES.put(LookupFileType.SML, "SELMATCH");
        SIGNATURES.put(LookupFileType.TL, "TABLE");
    }

    /**
     * A null value is not checked at all. A non-String value gets an invalid_filename error
     * against the property name and stops there.
     */
    public void validate(Annotation annotation, Object value, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
        // lookup file is only checked when provided
        if (value == null)
            return;

        if (!(value instanceof String)) {
            ctx.addMessage(Severity.ERROR, "validator.invalid_filename", new Object [] {pd.getName(), value}, path.getPath());
            return;
        }

        LookupFile lfa = (LookupFile)annotation;
        // convertToNull turns the annotation's default value into null, and null later means "do
        // not check this aspect".
        LookupFileType type     = AnnotationsDefaultValues.convertToNull(lfa.value());
        DataTypeEnum   keyType  = AnnotationsDefaultValues.convertToNull(lfa.keyType());
        DataTypeEnum[] colTypes = lfa.columnTypes();
        // With anyColumns set, an empty column list becomes null, which skips the whole column
        // check. Left as an empty array, the check would still run and report the INFO ambiguity
        // message for any file that has columns.
        if (lfa.anyColumns() && colTypes != null && colTypes.length == 0) {
            colTypes = null;
        }

        // The annotation path never requires an approximative index, so approxRequired is always
        // false here.
        validate((String)value, type, keyType, colTypes, false, ctx, path);
    }

    /**
     * Returns true when nothing was checked or no error was added. Messages go straight into
     * ctx.getMessages(), tagged with the context element and the path.
     */
    public static boolean validate(String value, LookupFileType type, DataTypeEnum keyType, DataTypeEnum[] columnTypes, boolean approxRequired,
                                   IValidationContext ctx, PathContext path) {
        // A null or whitespace-only name counts as valid without touching the file system.
        value = StringUtil.trimToNull(value);
        if (value == null)
            return true;

        IModelContext mctx = ctx.getValidateContext().getModelContext();
        Path filePath = new Path(value);
        // A missing resource, a path that is not a file, a ResourcePathException and an
        // IOException all return true with no message.
        try {
            IResource file = mctx.getFileSystem().getResource(filePath);
            if (file == null || !file.isFile())
                return true;    // the file does not exist, nothing to check
        } catch (ResourcePathException exc) {
            return true;    // invalid resource path
        } catch (IOException exc) {
            return true;
        }

        ModelMessages mm  = ctx.getMessages();
        INamedElement elem = ctx.getElement();
        boolean ok = true;
        LookupFileInfo lfi = LookupFileInfo.get(mctx, filePath);
        // A file LookupFileInfo cannot read gets a single bad_format error, and none of the finer
        // checks run.
        if (lfi.isValid()) {
            if (approxRequired && !lfi.isApproximativeIndex()) {
                mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_approx_required", new Object[]{value}));
                ok = false;
            }

            LookupFileType lft = lfi.getType();
            RuntimeDataType kt = lfi.getKeyType();
            // A TL file may stand in for another requested type only if its key type is a string.
            // For ML it must also have a best-distance index. When the requested type is null or
            // TL, the type is not checked at all.
            if (lft == LookupFileType.TL) {
                if (type != null && type != LookupFileType.TL) {
                    if (!kt.isString()) {
                        mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_incompatible_keytype", new Object[]{value, kt}));
                        ok = false;
                    }

                    if (type == LookupFileType.ML && !lfi.isBestDistanceIndex()) {
                        mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_ml_required", new Object[]{value}));
                        ok = false;
                    }
                }
            } else {
                // An old-format file of any non-TL type only gets a warning, so ok is not changed.
                if (lfi.isOldFormat()) {
                    mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.WARNING, "validator.lookup_old_format", new Object[]{value}));
                }

                // For non-TL files, the requested type must equal the file's own type, and the
                // message reports both.
                if (type != null && type != lft) {
                    mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_bad_signature", new Object[]{value, lft, type}));
                    ok = false;
                }
            }

            // The key type is compared for every file type, through the runtime type's enum form.
            if (keyType != null && keyType != kt.toEnum()) {
                mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_invalid_keytype", new Object[]{value, keyType, kt}));
                ok = false;
            }

            if (columnTypes != null) {
                ColumnInfo[] cols = lfi.getRecordFormat().getColumns();
                // Example: three requested column types against a file with two columns gives
                // colnum error (3, 2). Against five columns it gives the INFO message (3, 5), and
                // then only the first three columns are compared.
                if (cols.length < columnTypes.length) {
                    mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_invalid_colnum", new Object[]{value, new Integer(columnTypes.length), new Integer(cols.length)}));
                    ok = false;
                } else {
                    // the file does not contain the same columns, but we can validate only types of the used ones
                    if (cols.length > columnTypes.length) {
                        // only inform the user about possibly ambiguous columns
                        mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.INFO, "validator.lookup_ambig_columns", new Object[]{value, new Integer(columnTypes.length), new Integer(cols.length)}));
                    }

                    for (int i = 0; i < columnTypes.length; ++i) {
                        // Columns are matched by position, not by name, and each mismatch adds its
                        // own error.
                        if (cols[i].getType().toEnum() != columnTypes[i]) {
                            mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_invalid_coltype",
                                    new Object[]{value, cols[i].getName(), columnTypes[i], cols[i].getType()}));
                            ok = false;
                        }
                    }
                }
            }
        } else {
            mm.addMessage(new ModelMessage(elem, path.getPath(), Severity.ERROR, "validator.lookup_bad_format", new Object[]{value}));
            ok = false;
        }

        return ok;
    }
}
