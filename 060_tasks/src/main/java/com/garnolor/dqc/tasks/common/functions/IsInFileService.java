package com.garnolor.dqc.tasks.common.functions;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.services.IIsInFileService;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.common.abp.lookups.InvalidLookupException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

import java.io.IOException;

/**
 * Implementation of {@link IIsInFileService} that uses lookup table to verify in the value is in file
 */
public class IsInFileService implements IIsInFileService {
    /** Lookup table used for verification **/
    private final TableLookup lookup;

    /**
     * Constructs new instance of service for given filename and expression execution context
     * @param filename name of file with lookup values
     * @param ctx execution context
     */
    public IsInFileService(String filename, IExpressionExecutionContext ctx) {
        lookup = createLookup(filename, ctx);
    }

    /**
     * {@inheritDoc}
     */
    public boolean evaluate(Object value) {
        try {
            // Any negative index from the lookup means the value is absent. An I/O failure during
            // lookup is rethrown unchecked because evaluate declares no checked exceptions.
            return lookup.getIndex(value, null) >= 0;
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Creates lookup table or fails with {@link IllegalStateException} or {@link InvalidLookupException}
     * @param filename name of file with table
     * @param ctx execution context
     * @return lookup table
     */
    private static TableLookup createLookup(String filename, IExpressionExecutionContext ctx) {
        IProcessContext pctx = ctx.getAttribute(IProcessContext.class, null);

        // The lookup needs the process file system. Without a process context it cannot be
        // resolved, so creation fails early.
        if (pctx == null) {
            throw new IllegalStateException("CODE: process context missing");
        }

        IResource res = null;
        try {
            res = pctx.getFileSystem().getResource(new Path(filename));
            // A missing path or a directory is rejected before the lookup table is built from the
            // resource.
            if (!res.isFile()) {
                throw new InvalidLookupException("File " + filename + " not found/not a file");
            }
        } catch (IOException | ResourcePathException e) {
            // Path and I/O errors are wrapped unchecked. InvalidLookupException thrown above is
            // not caught here.
            throw new RuntimeException(e);
        }

        return LookupFactory.createTableLookup(new ResourceBufferProvider(res), pctx);
    }

    /**
     * @return {@code true} when the lookup table is available
     */
    public boolean hasValidFile() {
        // createLookup either returns a table or throws, so for a constructed instance this is
        // true unless the factory itself returned null.
        return lookup != null;
    }
}
