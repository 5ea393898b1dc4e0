/*
 * Plugs this module's expression services and annotation validators into shared registries when
 * the plugin starts. pluginStart ignores its configuration. It registers two service providers
 * with DqcExpressionServiceProviders, each keyed by a service interface. It then registers six
 * validators with ValidationUtils, each keyed by the annotation type it checks.
 */
package com.garnolor.dqc.tasks.common;

import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.plugin.IPluginStartupClass;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.expressions.model.util.services.IIsInFileServiceProvider;
import com.garnolor.dqc.expressions.model.util.services.INamedSequenceServiceProvider;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.expressions.DqcExpressionServiceProviders;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.tasks.common.functions.IsInFileServiceProvider;
import com.garnolor.dqc.tasks.common.functions.NamedSequenceServiceProvider;
import com.garnolor.dqc.tasks.common.validation.ColumnValidator;
import com.garnolor.dqc.tasks.common.validation.DynamicValueListValidator;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;
import com.garnolor.dqc.tasks.common.validation.FolderNameValidator;
import com.garnolor.dqc.tasks.common.validation.LookupFileValidator;

public class TasksCommonStartupClass implements IPluginStartupClass {

    @Override
    public void pluginStart(PluginConfiguration config) {
        // Each provider is registered under its service interface rather than under its own
        // implementation class.
        DqcExpressionServiceProviders.registerProvider(IIsInFileServiceProvider.class, new IsInFileServiceProvider());
        DqcExpressionServiceProviders.registerProvider(INamedSequenceServiceProvider.class, new NamedSequenceServiceProvider());

        // Each validator is paired with the annotation it handles, and one instance per annotation
        // is created here at startup.
        ValidationUtils.registerValidator(Expression.class, new ExpressionValidator());
        ValidationUtils.registerValidator(Column.class, new ColumnValidator());
        ValidationUtils.registerValidator(FileName.class, new FileNameValidator());
        ValidationUtils.registerValidator(DynamicValueList.class, new DynamicValueListValidator());
        ValidationUtils.registerValidator(FolderName.class, new FolderNameValidator());
        ValidationUtils.registerValidator(LookupFile.class, new LookupFileValidator());
    }

}
