/*
 * Serves as the factory and helper entry point of the API layer. It creates step configurations by
 * reflective class name or by direct construction, and wraps each core object in its API adapter
 * before returning it. It builds models by chaining API-provided support services into a
 * DefaultModelContext and a DefaultModelImpl. Its other methods pass queries about data-format
 * parameters, expression types and disabled functions to core utilities.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.internal.model.adapters.AdapterSupportImpl;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedContributedSupportRegistry;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedDatabaseSupport;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedFileSystem;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedLaunchSupport;
import com.garnolor.dqc.api.model.IApiModel;
import com.garnolor.dqc.api.model.IComponentStepConfigApi;
import com.garnolor.dqc.api.model.IDataConnectionConfigApi;
import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.api.model.environment.IAdapterSupportApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.ILaunchSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.expressions.compile.DisabledFunctions;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IStepAction;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.configurator.ModelConfiguratorProvider;
import com.garnolor.dqc.tasks.flow.RecordFormatInjector;

import java.util.HashSet;
import java.util.Set;

public class ApiModelImpl implements IApiModel
{

    /**
     * Lists the core classes reported by getBadClassesForStepProperty, which callers use to
     * exclude step properties of these types.
     */
    private static final Set<Class<?>> BAD_TYPES = new HashSet<Class<?>>();

    /**
     * Holds a lazily built array copy of BAD_TYPES, shared by all instances once created. Its
     * element order follows HashSet iteration order, which is not guaranteed.
     */
    private static Class<?>[] badTypes;

    static
    {
        BAD_TYPES.add(StandardRecordFormat.class);
        BAD_TYPES.add(IRecordFormat.class);
        BAD_TYPES.add(EndPoint.class);
        BAD_TYPES.add(EndPoint[].class);
        BAD_TYPES.add(IModel.class);
        BAD_TYPES.add(IDotSource.class);
        BAD_TYPES.add(IDotSourceProvider.class);
        BAD_TYPES.add(ColumnInfo.class);
        BAD_TYPES.add(IStepAction[].class);
    }

    public IDataConnectionConfigApi createConnection()
    {
        return new ApiConnection();
    }

    public IProcessStepConfigApi createProcessStepConfig(String className)
    {
        IProcessStepConfig cfg = null;
        try
        {
            // The class is instantiated by name and must be an IProcessStepConfig; a reflection
            // failure is rethrown unchecked with the cause kept.
            cfg = ReflectionUtil.createClassInstance(className, IProcessStepConfig.class);
        }
        catch (ReflectionException e)
        {
            throw new RuntimeException(e);
        }
        return new ProcessStepConfigApi(cfg);
    }

    public boolean isProcessStepConfig(@SuppressWarnings("rawtypes") Class cls)
    {
        return StepConfigUtil.isProcessStepConfig(cls);
    }

    public Class<?>[] getBadClassesForStepProperty()
    {
        // The set never changes after static initialization, so converting it once and reusing the
        // array is enough.
        if (badTypes == null)
        {
            badTypes = BAD_TYPES.toArray(new Class[BAD_TYPES.size()]);
        }
        return badTypes;
    }

    public String[] getRequiredDFPProperties(Object colType)
    {
        // A DataTypeEnum uses the enum overload. Any other value is cast to DataType, so a value
        // of another type fails with a ClassCastException.
        if (colType instanceof DataTypeEnum)
        {
            return DataFormatParametersUtils.getRequiredDFPProperties((DataTypeEnum) colType);
        }
        else
        {
            return DataFormatParametersUtils.getRequiredDFPProperties((DataType) colType);
        }
    }

    public boolean mustBeDFPPropertyNonEmpty(String property)
    {
        return DataFormatParametersUtils.mustBeNonEmpty(property);
    }

    public IProcessStepConfigApi createTextFileReader()
    {
        return createProcessStepConfig("com.garnolor.dqc.tasks.io.text.read.TextFileReader");
    }

    @Override
    public IProcessStepConfigApi createRecordFormatInjector(IRecordFormatApi fmt)
    {
        // Only RecordFormatApi exposes the core format that the injector needs, so any other
        // implementation is rejected before the cast.
        AssertUtil.assertTrue(fmt instanceof RecordFormatApi, "Until now it was supposed the RecordFormatApi is only possible implementation");
        RecordFormatInjector rfi = new RecordFormatInjector();
        // The format is injected before wrapping, so the returned step already carries the given
        // record format.
        rfi.injectFormat(((RecordFormatApi) fmt).getCoreRecordFormat());
        return new ProcessStepConfigApi(rfi);
    }

    @Override
    public IProcessStepConfigApi createProfilingAlgorithm()
    {
        return createProcessStepConfig("com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm");
    }

    @Override
    public IColumnTypeEnum getExpressionType(String expr, IRecordFormatApi fmt)
    {
        AssertUtil.assertTrue(fmt instanceof RecordFormatApi, "Until now it was supposed the RecordFormatApi is only possible implementation");
        IRecordFormat coreFmt;
        // A null format produces a null core format, which is then passed to
        // DotSourceProvider.getDSPForFormat.
        if (fmt == null)
        {
            coreFmt = null;
        }
        else
        {
            coreFmt = ((RecordFormatApi) fmt).getCoreRecordFormat();
        }
        IExpression expression;
        IColumnTypeEnum columnType = null;
        ExpressionCompiler compiler = new ExpressionCompiler(DotSourceProvider.getDSPForFormat(coreFmt));

        try
        {
            expression = compiler.compile(expr);

            // The compiled expression's core type is converted to its enum and then mapped to the
            // matching API enum.
            columnType = EnumProxy.getApiEnum(expression.getType().toEnum());
        }
        catch (ExpressionConfigException e)
        {
            // an invalid expression has no type
        }
        // The result is null when compilation throws ExpressionConfigException, so callers must
        // treat null as an invalid expression.
        return columnType;
    }

    @Override
    public IModelApi createModel(IPathVariableSupportApi pathVariableSupport, IDatabaseSupportApi databaseSupport,
            IContributedSupportRegistryApi contributedSupport, ILaunchSupportApi launchSupport)
    {
        // This overload uses a DefaultAdapterSupport, while the other overload wraps the caller's
        // adapter support in AdapterSupportImpl. Both share the path-variable support between the
        // file system and the working directory.
        return new ModelImpl(pathVariableSupport, new DefaultModelImpl(
                new DefaultModelContext(new ApiProvidedFileSystem(pathVariableSupport, contributedSupport), new ApiProvidedDatabaseSupport(
                        databaseSupport), new DefaultAdapterSupport(), new ApiProvidedContributedSupportRegistry(contributedSupport),
                        new ApiProvidedLaunchSupport(launchSupport)), pathVariableSupport.getWorkingDir()));
    }

    @Override
    public IModelApi createModel(IPathVariableSupportApi pathVariableSupport, IDatabaseSupportApi databaseSupport,
            IAdapterSupportApi adapterSupport, IContributedSupportRegistryApi contributedSupport, ILaunchSupportApi launchSupport)
    {
        return new ModelImpl(pathVariableSupport, new DefaultModelImpl(new DefaultModelContext(new ApiProvidedFileSystem(pathVariableSupport,
                contributedSupport), new ApiProvidedDatabaseSupport(databaseSupport), new AdapterSupportImpl(adapterSupport),
                new ApiProvidedContributedSupportRegistry(contributedSupport), new ApiProvidedLaunchSupport(launchSupport)),
                pathVariableSupport.getWorkingDir()));
    }

    public IComponentStepConfigApi createComponentStep(IModelApi model)
    {
        // Only models created by createModel work here, since the cast to ModelImpl is needed to
        // reach the core model context.
        ModelImpl modelImpl = (ModelImpl) model;
        IModelContext ctx = modelImpl.getCoreModel().getModelContext();
        // The configurator provider is built on the model's own context, so the component step
        // resolves resources through the same support services as the model.
        ModelConfiguratorProvider configuratorProvider = new ModelConfiguratorProvider(ctx, null, 0);
        ComponentStep step = new ComponentStep(configuratorProvider);
        return new ComponentStepConfigApi(step);
    }

    @Override
    public IProcessStepConfigApi createTextFileWriter()
    {
        return createProcessStepConfig("com.garnolor.dqc.tasks.io.text.write.TextFileWriter");
    }

    @Override
    public boolean isFunctionDisabled(String name)
    {
        // Looks up only the global DisabledFunctions registry, not any model-specific setting.
        return DisabledFunctions.isDisabled(name);
    }

}
