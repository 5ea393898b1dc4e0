/*
 * Components implementing this supply a result binding and a validate binding for a record format;
 * either may be null.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;

public interface IGenericComponentWithResultsBindings {

    ParserResultBinding getResultBinding(IRecordFormat rfmt);


    ParserResultBinding getValidateResultBinding(IRecordFormat rfmt);

}
