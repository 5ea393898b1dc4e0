/*
 * Memoizes repository lookups for one model element, so repeated calls with unchanged settings
 * avoid another read through RepositoryFactory. It keeps two independent caches in mutable fields.
 * One holds the maximum name length, keyed by data source name and kept only for database
 * repositories. The other holds the repository configuration, keyed by the properties' id().
 */
package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.environment.IModelContext;

public class RepositoryConfigCache {

    private static final int REPNAME_RESERVED_DB = 17;

    private final IModelElement element;
    private String cachedRepositoryId = null;
    private RepositoryConfig cachedRepositoryConfig = null;
    private String cachedDataSource = null;
    private int cachedMaxNameLength;

    public RepositoryConfigCache(IModelElement element) {
        this.element = element;
    }

    /**
     * Falls back to 15 when there are no properties or the element has no model or model context.
     */
    public int getMaxNameLength( RepositoryProperties prop ) {
        if ( prop == null || element.getModel() == null || element.getModel().getModelContext() == null ) {
            return 15;
        } else {
            IModelContext context = element.getModel().getModelContext();
            if ( prop.usesDatabaseRepository( context ) ) {
                String ds = StringUtil.trimToNull( prop.getDataSource() );
                // The length is recomputed only when the trimmed data source differs from the one
                // last seen. The repository name is not part of this key.
                if ( cachedDataSource == null || !cachedDataSource.equals( ds ) ) {
                    cachedDataSource = ds;
    				cachedMaxNameLength = RepositoryFactory.getMaxNameLength(context, prop);
                }
                return cachedMaxNameLength;
            } else {
                // File repositories are not cached; the factory is asked on every call.
                return RepositoryFactory.getMaxNameLength(context, prop);
            }
        }
    }

    public RepositoryConfig getConfig( RepositoryProperties prop ) {
        if ( prop == null || element.getModel() == null ) {
            return null;
        } else {
            final IModelContext context = element.getModel().getModelContext();
            final String repId = prop.id();
            if ( repId == null || context == null ) {
                return null;
            } else {
                // A new id triggers a fresh read. The result, null included, stays cached under
                // that id until a different id arrives.
                if ( !repId.equals( cachedRepositoryId ) ) {
                    cachedRepositoryId = repId;
                    cachedRepositoryConfig = RepositoryFactory.readConfig( context, prop, DefaultPerformanceSettings.INSTANCE );
                }
                return cachedRepositoryConfig;
            }
        }
    }
	
}
