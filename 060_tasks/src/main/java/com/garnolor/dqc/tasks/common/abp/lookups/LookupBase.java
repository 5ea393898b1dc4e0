/*
 * Manages the lifecycle of lookup data read through an IBufferProvider. Subclasses supply
 * createLookupData, disposeData and getLookupDataClass. With no process context, start builds the
 * data at once and wraps it in a handle whose dispose does nothing, so close must release it. With
 * a context, start hands the context a creator keyed by data class and provider id, and release
 * goes through that creator's dispose callback, guarded by the stopped flag. getLookupData reads
 * through the handle that start set, so start must run before it.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator.ISharedDataCreatorObject;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.internal.modelimpl.ProcessContextKey;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class LookupBase {
	private static String SIZE_PAR = "size";
	private static String PATH_PAR = "path";
	
    /**
     * Wraps any object as the ISharedDataCreatorObject that createLookupData returns, and getData
     * hands it back unchanged.
     */
    public class LookupObject implements ISharedDataCreatorObject {
        final Object data;
        public LookupObject(Object data) {
            this.data = data;
        }

        @Override
        public Object getData() {
            return data;
        }
    }

    protected final IBufferProvider f;
    protected final boolean useMapped;
    protected final IProcessContext context;
    private final IMessageResources messages;
    protected IDataHandle dataHandle;
    /**
     * Starts true and is cleared by start, and each dispose path calls disposeData only while it
     * is false, so a second dispose does nothing.
     */
    private boolean stopped = true;

    /**
     * Convenience constructor that reads the file through a FileBufferProvider.
     */
    public LookupBase(File file, boolean useMapped, IProcessContext ctx) {
        this(new FileBufferProvider(file), useMapped, ctx);
    }

    /**
     * @param provider
     *            source of the lookup data
     * @param useMapped
     *            whether to use mapped buffers
     * @param ctx
     *            Process context; can be null, in which case the lookup data
     *            is not shared through the context
     */
    public LookupBase(IBufferProvider provider, boolean useMapped, IProcessContext ctx) {
        f = provider;
        this.useMapped = useMapped;
        context = ctx;
        // The message resources are taken from the plugin configuration singleton once, at
        // construction.
        messages = PluginConfiguration.getInstance().getMessageResources();
    }

    protected void start() {
        try {
            if (context == null) {
                // Without a context the data is built here and now, and the handle's dispose is
                // empty, so close is what frees it.
                dataHandle = new UnconnectedDataHandle(safeCreateLookupData());
            } else {
            	// The creator reports the provider's length and id under the size and path keys.
            	// The map is built once per start and returned as is by getParameters.
            	Map<String, Object> parameters = new HashMap<>();
            	parameters.put(SIZE_PAR, f.getLength());
            	parameters.put(PATH_PAR, f.getId());
                // The creator builds the data through safeCreateLookupData, so a failed build is
                // cleaned up before the exception reaches the context.
                dataHandle = context.getSharedData(new ISharedDataCreator() {
                    public ISharedDataCreatorObject createData() throws Exception {
                        return safeCreateLookupData();
                    }

                    public void dispose(ISharedDataCreatorObject data) throws Exception {
                        // The check and reset happen under the LookupBase instance lock, so two
                        // concurrent dispose calls cannot both run disposeData.
                        synchronized (LookupBase.this) {
                            if (!stopped) {
                                disposeData();
                                stopped = true;
                            }
                        }
                    }

                    public Object getId() {
                        // The key pairs the subclass's data class with the provider id, so lookups
                        // of the same class over the same source produce equal keys.
                        return new ProcessContextKey(getLookupDataClass(), f.getId());
                    }

					public Map<String, Object> getParameters() {
						return parameters;
					}
                });
                // Registers the handle with the context as a disposable.
                context.addDisposableHandler(dataHandle);
            }
            // This is reached only after a handle exists, so a failed creation leaves stopped true
            // and no dispose path will call disposeData.
            stopped = false;
        } catch (Exception ex) {
            // Checked exceptions are wrapped so that start declares none.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Acts only without a context; with one, this does nothing and release is left to the
     * creator's dispose callback.
     */
    public void close() throws Exception {
        if (context == null) {
            // unconnected
            if (!stopped) {
                disposeData();
                stopped = true;
            }
        }
    }

    /**
     * On failure disposeData runs before the rethrow to release partly built state; if disposeData
     * itself throws, that exception replaces the original.
     */
    private ISharedDataCreatorObject safeCreateLookupData() throws Exception {
        try {
            return createLookupData();
        } catch (Exception ex) {
            disposeData();
            throw ex;
        }
    }

    /**
     * Keys get the "lookup." prefix, so key "x" reads message "lookup.x".
     */
    protected String getResource(String key) {
        return messages.getRawMessage("lookup." + key);
    }

    protected abstract void disposeData() throws Exception;

    protected abstract ISharedDataCreatorObject createLookupData() throws Exception;

    protected abstract Class<?> getLookupDataClass();

    /**
     * dataHandle is assigned only in start, so this must follow it.
     */
    protected Object getLookupData() {
        return dataHandle.getData();
    }

    /**
     * Column names and matching value generator config of a lookup; the array is returned as
     * stored, not copied.
     */
    public static class Header {
        private final String[] columnNames;
        private MatchingValueGeneratorConfig mvgc;

        protected Header(String[] columnNames, MatchingValueGeneratorConfig mvgc) {
            this.columnNames = columnNames;
            this.mvgc = mvgc;
        }

        public String[] getColumnNames() {
            return columnNames;
        }

        public MatchingValueGeneratorConfig getMatchingValueGeneratorConfig() {
            return mvgc;
        }
    }

    /**
     * Handle used when there is no context; its dispose is empty because close calls disposeData
     * directly.
     */
    private static class UnconnectedDataHandle implements IDataHandle {
        private final ISharedDataCreatorObject data;

        private UnconnectedDataHandle(ISharedDataCreatorObject data) {
            this.data = data;
        }

        @Override
        public Object getData() {
            return data.getData();
        }

        public void dispose() throws Exception {
        }

    }
}
