/*
 * Proposes column names for a step parameter that names a lookup file. getValues reads the
 * parameter's value by reflection from the step configuration. It resolves that value as a path in
 * the model's file system and asks a shared manager for the file's columns. The manager opens the
 * file through a standalone process context and caches the column list per absolute path. It reads
 * the file again only when its last-modified time changes. Any failure to find, resolve or read
 * the file yields the shared empty collection.
 */
package com.garnolor.dqc.tasks.common.listValuesProviders;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.common.abp.lookups.ILookup;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CifColumnsProvider implements IListValuesProvider {

    /**
     * Cache record for one file, holding its absolute path, the modification time seen at the last
     * read, and the columns read then.
     */
    private class CifEntry {
        private final String fullPath;
        private final int code;
        private Date lm;
        private Collection fields;


        public CifEntry(String fullPath, Date date, Collection fields) {
            this.fullPath = fullPath;
            this.lm = date;
            // Hash code is computed once from the path, and equality is decided by the path alone.
            this.code = fullPath.hashCode();
            this.fields = fields;
        }


        public boolean equals(Object obj) {
            if ((obj == null) || (!obj.getClass().equals(CifEntry.class))) {
                return false;
            }
            return ((CifEntry) obj).fullPath.equals(this.fullPath);
        }


        public int hashCode() {
            return code;
        }
    }

    private class CifInfoManager {
        private final Map cifCache = new HashMap();


        /**
         * Builds a throwaway process context with default support objects and a logger that
         * discards output, used only to open the lookup.
         */
        private Collection safeReadCifColumns(IResource file) {
            try {
                DefaultProcessContextImpl pContext = new DefaultProcessContextImpl(new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()), DevNullLogger.LOGGER);
                ILookup lookup = LookupFactory.createLookup(new ResourceBufferProvider(file), pContext);

                String[] colNames = null;

                try {
                    colNames = lookup.getColumnNames();
                    pContext.stop();

                } catch (Exception e) {
                    // Files that open but cannot report column names give the empty result instead
                    // of an exception.
                    return EMPTY; // catch cifs that are not really cifs
                }
                List list = new ArrayList();
                for (int i = 0; i < colNames.length; i++) {
                    list.add(colNames[i]);
                }
                return list;
            } catch (Exception e) {
                return EMPTY;
            }
        }

        /**
         * A name that resolves to something other than a regular file returns empty and is not
         * cached.
         */
        public Collection readCifFieldsOf(String lookupName, IProcessStepConfig config) {
            try {
                IModelContext modelContext = config.getModel().getModelContext();
                IResource f = modelContext.getFileSystem().getResource(new Path(lookupName));
                if (!f.isFile()) {
                    return EMPTY;
                }

                CifEntry entry = (CifEntry) cifCache.get(f.getAbsolutePath());
                if (entry == null) {
                    // An empty result from a failed read is cached as well, so it is returned
                    // until the file's modification time changes.
                    Collection data = safeReadCifColumns(f);


                    cifCache.put(f.getAbsolutePath(), new CifEntry(f.getAbsolutePath(), new Date(f.lastModified()), data));
                    return data;
                } else {
                    // Refreshes the existing entry in place when the file's time differs from the
                    // one recorded.
                    if (entry.lm.getTime() != f.lastModified()) {
                        entry.fields = safeReadCifColumns(f);
                        entry.lm = new Date(f.lastModified());
                        return entry.fields;
                    } else {
                        return entry.fields;
                    }
                }
            } catch (IOException e) {
                return EMPTY;
            } catch (ResourcePathException e) {
                return EMPTY;
            }
        }
    }


    /**
     * A single manager, and so a single cache, is shared by every provider instance; as an inner
     * class it needs an enclosing instance, hence the temporary provider.
     */
    private static final CifInfoManager ciManager = new CifColumnsProvider().new CifInfoManager(); //create an manager instance


    private static final Collection EMPTY = new ArrayList();


    private Collection findProposalsForProperty(String propName, IProcessStepConfig config) {
        try {
            // getDeclaredField looks only at the configuration's own runtime class, not its
            // superclasses, so a parameter declared higher up gives the empty result.
            Field fld = config.getClass().getDeclaredField(propName);

            if (!fld.isAccessible()) {
                fld.setAccessible(true);
            }
            // The field must hold a String naming the lookup.
            String lookupName = (String) fld.get(config);
            if (lookupName == null) { //if no lookup is defined return empty proposal
                return EMPTY;
            }

            return ciManager.readCifFieldsOf(lookupName, config);

        } catch (NoSuchFieldException e) {
            return EMPTY;
        } catch (IllegalAccessException e) {
            return EMPTY;
        }
    }


    /**
     * The parameter path is not used; only the parameter name selects the field.
     */
    public Collection getValues(String parameter, IProcessStepConfig step, String paramPath) {
        return findProposalsForProperty(parameter, step);
    }

}
