/*
 * Describes reference data stored in a folder. The folder path is validated differently depending
 * on whether a RefJoinBuilder or some other element owns the source. At design time createRSI
 * resolves the folder through the model's file system and reads its storage info. Any step that
 * cannot complete gives null: no folder name, no model context, a path error, something that is
 * not an existing directory, or a read failure. At run time createStorage resolves the same name
 * through the process context's file system and opens a FileRefStorage on the folder.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.rjoin.runtime.FileRefStorage;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;
import com.garnolor.dqc.tasks.common.validation.FolderNameValidator;

import java.io.File;

public class FileRefSource extends StaticRefSourceConfig {
    /**
     * The folder containing reference data.
     */
    private String folderName;

    public void validate(IValidationContext ctx, PathContext path) {
        // Both validators report under the folderName property path, so their messages attach to
        // that field.
        PathContext fp = path.addProperty("folderName");
        RequiredValidator.validate(folderName, ctx, fp);
        // The third argument is false when the builder writes the repository and true for every
        // other owner; the name is required in both cases.
        if (ctx.getElement() instanceof RefJoinBuilder) {
            FolderNameValidator.validate(folderName, null, false, ctx, fp);
        } else {
            FolderNameValidator.validate(folderName, null, true, ctx, fp);
        }
    }

    @FolderName
    @DisableProtocol(resource = true)
    @DoNotValidate
    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = checkSet(this.folderName, folderName);
    }

    @Override
    protected RefStorageInfo createRSI(StepConfigBase step) {
        // The checks run from cheapest to most costly: the name first, then the model context,
        // then the path, and file system access only at the end.
        if (folderName == null) return null;
        IModel m = step.getModel();
        if (m == null || m.getModelContext() == null) return null;

        File folder;
        try {
            folder = m.getModelContext().getFileSystem().getFile(folderName);
        } catch (PathException e) {
            return null;
        }

        // A missing folder or a plain file at that path both mean there is no storage to describe
        // yet.
        if (!folder.isDirectory() || !folder.exists()) return null;

        RefStorageInfo rsi = null;
        try {
            // Exceptions are swallowed, so a folder without readable storage info is treated the
            // same as an absent one.
            rsi = FileRefStorage.getInfo(folder);
        } catch (Exception e) {
            // ignore me, no storage created yet
        }

        if (rsi == null) return null;

        return rsi;
    }

    @Override
    public IRefStorage createStorage(RefStorageInfo rsi, IPerformanceSettings ps, IProcessContext pc) throws Exception {
        IFileSystem fs = pc.getFileSystem();
        // The name is resolved again through the run-time file system, which may map paths
        // differently from the model's file system used in createRSI.
        return new FileRefStorage(fs.getFile(folderName), rsi, pc);
    }
}
