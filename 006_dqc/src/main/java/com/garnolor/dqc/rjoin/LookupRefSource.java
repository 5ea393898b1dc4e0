/*
 * Describes reference data stored in a single file. Validation passes different flag sets to
 * FileNameValidator depending on whether a RefJoinBuilder or another element owns the source. At
 * design time createRSI resolves the file through the model's file system and reads its storage
 * info, returning null at any step that fails. At run time createStorage resolves the same name
 * through the process context and opens a LookupRefStorage with the performance settings.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;
import com.garnolor.dqc.rjoin.runtime.LookupRefStorage;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;

import java.io.File;

public class LookupRefSource extends StaticRefSourceConfig {
    /**
     * The file containing reference data.
     */
    private String fileName;

    public void validate(IValidationContext ctx, PathContext path) {
        // Both validators report under the fileName property path.
        PathContext fp = path.addProperty("fileName");
        RequiredValidator.validate(fileName, ctx, fp);
        // The builder case passes true and false as the third and fourth flags, and other owners
        // pass the reverse. The name is required in both cases.
        if (ctx.getElement() instanceof RefJoinBuilder) {
            FileNameValidator.validate(fileName, null, true, false, null, ctx, fp, true);
        } else {
            FileNameValidator.validate(fileName, null, false, true, null, ctx, fp, true);
        }
    }

    @FileName
    @DisableProtocol(resource = true)
    @DoNotValidate
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = checkSet(this.fileName, fileName);
    }

    @Override
    protected RefStorageInfo createRSI(StepConfigBase step) {
        // Each guard returns null rather than throwing, so validation of an unconfigured or
        // not-yet-built lookup still goes ahead.
        if (fileName == null) return null;
        IModel m = step.getModel();
        if (m == null || m.getModelContext() == null) return null;

        File file;
        try {
            file = m.getModelContext().getFileSystem().getFile(fileName);
        } catch (PathException e) {
            return null;
        }

        // The path must name an existing regular file; a directory at that path counts as no
        // storage.
        if (!file.isFile() || !file.exists()) return null;

        RefStorageInfo rsi = null;
        try {
            // Any read error is swallowed, so an unreadable or incomplete file behaves as if no
            // storage existed.
            rsi = LookupRefStorage.getInfo(file);
        } catch (Exception e) {
            // ignore me, no storage created yet
        }

        if (rsi == null) return null;

        return rsi;
    }

    @Override
    public IRefStorage createStorage(RefStorageInfo rsi, IPerformanceSettings ps, IProcessContext pc) throws Exception {
        IFileSystem fs = pc.getFileSystem();
        // Unlike the folder variant, the lookup storage also receives the performance settings.
        return new LookupRefStorage(fs.getFile(fileName), rsi, ps, pc);
    }
}
