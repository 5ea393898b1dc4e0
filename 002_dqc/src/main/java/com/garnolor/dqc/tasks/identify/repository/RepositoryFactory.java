/*
 * Dispatches repository construction to a file-based or a database-based implementation, chosen
 * only by whether the properties carry a non-blank data source name. Each public method runs
 * determineType and switches on its code: 0 selects the file classes (RepositoryExpander,
 * DynamicRepository), 1 the database classes (DatabaseExpander, DatabaseRepository). When the
 * properties are null, readConfig returns null, createExpander a NoExpander and createRepository
 * NoRepository.INSTANCE. getMaxNameLength instead expects non-null properties.
 */
package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecordConvertor;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.tasks.identify.common.IAttributeProvider;
import com.garnolor.dqc.tasks.identify.common.UnifyAttributeRecord;
import com.garnolor.dqc.tasks.identify.override.MOProcessorBase;
import com.garnolor.dqc.tasks.identify.repository.db.DatabaseExpander;
import com.garnolor.dqc.tasks.identify.repository.db.DatabaseRepository;
import com.garnolor.dqc.tasks.identify.repository.file.DynamicRepository;
import com.garnolor.dqc.tasks.identify.repository.file.RepositoryExpander;

public class RepositoryFactory {

	public static RepositoryConfig readConfig(IModelContext context, RepositoryProperties prop, IPerformanceSettings ps) {
        if (prop == null) return null;

        switch (determineType(prop)) {
            case 0:
                return RepositoryExpander.readConfig( context, prop );

            case 1:
                return  DatabaseExpander.readConfig( context, prop, ps );

            // determineType returns only 0 or 1, so this branch marks a type code outside that
            // mapping.
            default: throw new IllegalStateException( "huh ?!" );
        }
	}

	/**
	 * prop must not be null, because determineType reads its data source directly.
	 * RepositoryConfigCache checks for null before calling.
	 */
	public static int getMaxNameLength(IModelContext context, RepositoryProperties prop) {

        switch (determineType(prop)) {
            case 0:
                    return RepositoryExpander.getMaxNameLength( context, prop );
            case 1:
            	return DatabaseExpander.getMaxNameLength( context, prop );
            default: throw new IllegalStateException( "huh ?!" );
        }
	}

	/**
	 * Both expanders get the step id, context, properties, config, MO processor, convertor and the
	 * two timestamp flags. Only the file expander gets the attribute provider. Only the database
	 * expander gets the record serializer, the string attribute serializer and the performance
	 * settings.
	 */
	public static IExpander createExpander(String stepId, IModelContext context, RepositoryProperties prop,
            RepositoryConfig config, IRecordConvertor convertor, ISerializer recordSerializer,
            ISerializer attrSerializer, IStringSerializer attrStringSerializer, IAttributeProvider attributeProvider,
            MOProcessorBase moProc, boolean useTimestamp, boolean ignoreOlder, IPerformanceSettings ps) {

        if ( prop == null ) return new NoExpander();

        switch (determineType(prop)) {
        	case 0:
        		return new RepositoryExpander(stepId, context, prop, config, moProc, convertor, attributeProvider,
        				useTimestamp, ignoreOlder);
        	case 1:
        		return new DatabaseExpander(stepId, context, prop, config, moProc, convertor, recordSerializer,
        				attrStringSerializer, useTimestamp, ignoreOlder, ps);
        	default: throw new IllegalStateException( "huh ?!" );
        }
	}

	/**
	 * Same as createRepository, with the UnifyAttributeRecord binary and string serializers filled
	 * in.
	 */
	public static IRepository createUnifyRepository(IModelContext context, RepositoryProperties prop, RepositoryConfig config, IPerformanceSettings ps) {
        return createRepository( context, prop, config, UnifyAttributeRecord.SERIALIZER, UnifyAttributeRecord.STRING_SERIALIZER, ps );
	}

	public static IRepository createRepository(IModelContext context, RepositoryProperties prop, RepositoryConfig config, ISerializer attrSerializer, IStringSerializer attrStringSerializer, IPerformanceSettings ps) {

        if (prop == null) return NoRepository.INSTANCE;

        switch (determineType(prop)) {
            case 0:
                    // File repositories are obtained through DynamicRepository.getRepository with
                    // only context, properties and config; the serializers and performance
                    // settings are not passed.
                    return DynamicRepository.getRepository( context, prop, config );
            case 1:
                return  new DatabaseRepository( context, prop, config, attrStringSerializer, ps );
            default: throw new IllegalStateException( "huh ?!" );
        }
	}

	/**
	 * Repository kind: 0 = file repository, 1 = database repository.
	 */
	private static int determineType(RepositoryProperties prop) {
        // Whitespace-only text counts as no data source: "  " trims to null and selects the file
        // repository. Unlike RepositoryProperties.usesDatabaseRepository, this check ignores the
        // name and whether the context knows the data source.
        if (StringUtil.trimToNull( prop.getDataSource() ) == null) {
            return 0;
        } else {
            return 1;
        }
	}

}
