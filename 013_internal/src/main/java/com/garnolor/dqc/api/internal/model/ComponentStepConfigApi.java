/*
 * Extends the process-step adapter for component steps and exposes their parameters, file name,
 * dependencies and non-mappable output endpoints as API objects. Parameters are wrapped on demand
 * and read through to the core Parameter on every call. Output endpoints instead copy their name
 * and column wrappers when they are wrapped. A property path from the API is resolved to the
 * parameter's real step and full path before it is handed to the inherited list-value lookup.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IComponentStepConfigApi;
import com.garnolor.dqc.api.model.INonMappableOutputEndPoint;
import com.garnolor.dqc.api.model.INonMappableOutputEndPointColumn;
import com.garnolor.dqc.api.model.IParameterApi;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.ColumnType;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStepBase;
import com.garnolor.dqc.tasks.common.usersteps.NonMappableOutputEndPoint;
import com.garnolor.dqc.tasks.common.usersteps.Parameter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;

import org.w3c.dom.Element;

public class ComponentStepConfigApi extends ProcessStepConfigApi implements IComponentStepConfigApi
{

    /**
     * Passes each IParameterApi call to one core Parameter, so values read and written here act on
     * the live step configuration.
     */
    private final class ParameterImpl implements IParameterApi
    {
        private Parameter par;

        ParameterImpl(Parameter par)
        {
            this.par = par;
        }

        @Override
        public Class getBackingClass() {
            return par.getBackingClass();
        }

        @Override
        public String getName()
        {
            return par.getName();
        }

        @Override
        public Object getValue()
        {
            return par.getValue();
        }

        @Override
        public boolean isNullable()
        {
            return par.isNullable();
        }

        @Override
        public boolean isSetable()
        {
            return par.isSetable();
        }

        @Override
        public void setValue(Object value)
        {
            par.setValue(value);
        }
        
        @Override
        public Annotation[] getAnnotations() {
            return par.getPropertyDescriptor().getAnnotations();
        }

        @Override
        public String getComment() 
        {
            return par.getDescription();
        }

        @Override
        public Object createNewInstance() 
        {
            // A settable parameter gets a fresh instance from the core parameter. A non-settable
            // one returns its current value, so that callers can modify it in place.
            if (isSetable()) {
                return par.createNewInstance();
            } else {
                // For params without setters return the existing object
                // and assume external modifications on it.
                return par.getValue();
            }
        }
        
        @Override
        public Type getReturnType() {
            return par.getReturnType();
        }

    }

    /**
     * Holds the same object as the inherited coreStep but keeps its ComponentStep type, so
     * component-specific calls need no cast.
     */
    private final ComponentStep componentStep;

    public ComponentStepConfigApi(ComponentStep coreStep)
    {
        super(coreStep);
        this.componentStep = coreStep;
    }

    public IParameterApi[] getParameters()
    {
        // New wrappers are created on each call, so the returned array reflects the parameters the
        // step reports at that moment.
        Parameter[] pars = componentStep.obtainParameters();
        IParameterApi[] parsApi = new IParameterApi[pars.length];
        for (int i = 0;i<pars.length;i++) {
            parsApi[i] = new ParameterImpl(pars[i]);
        }
        return parsApi;
    }

    public void setFileName(String fileName)
    {
        ((ComponentStep) coreStep).setFileName(fileName);
        // Changing the file name can change the step's parameters, so the inherited change
        // notification is fired after the core update.
        onPropertiesChanged();
    }

    public String getFileName()
    {
        return ((ComponentStep) coreStep).getFileName();
    }

    public String getColumnComment(String stepId, int columnIndex) {
        return componentStep.getComment(stepId, columnIndex);
    }

    public String[] getDependecies()
    {
        return componentStep.obtainFilesInAllComponents();
    }

    public void addInvalidParameter(String name, Element el)
    {
        componentStep.addInvalidParameter(name);
    }

    public void clearInvalidParameters()
    {
        componentStep.clearInvalidParameters();
    }

    @Override
    public Collection readListValues(String className, String parameter, String propertyPath)
    {
        // Splits the API property path into the owning parameter and the remainder within that
        // parameter.
        ComponentStepBase.ParameterPathMessenger msgr = componentStep.getParameterAndRealPath(propertyPath);
        Parameter p = msgr.par;
        // Rebuilds the real path by joining the parameter's property path with '/' and appending
        // the remainder; for example, parts {"a","b"} with a remainder of "/x" give "a/b/x". The
        // lookup then runs against the parameter's real step.
        return readListValues(className, parameter, StringUtil.join(p.getPropertyPath(), '/') + msgr.parPath, p.getRealStep());
    }

    @Override
    public INonMappableOutputEndPoint[] getNonMappableOutputEndPoints()
    {
        NonMappableOutputEndPoint[] coreEndPoints = componentStep.getNonMappableOutputEndPoints();
        INonMappableOutputEndPoint[] apiEndPoints = new INonMappableOutputEndPoint[coreEndPoints.length];

        for (int i = 0; i < coreEndPoints.length; i++)
        {
            apiEndPoints[i] = new NonMappableOutputEndPointApi(coreEndPoints[i]);
        }

        return apiEndPoints;
    }

    /**
     * Copies the core endpoint's name and column list once at construction, so later changes to
     * the core endpoint's column set are not seen.
     */
    public static class NonMappableOutputEndPointApi implements INonMappableOutputEndPoint
    {

        private final INonMappableOutputEndPointColumn[] columns;
        private final String name;

        NonMappableOutputEndPointApi(NonMappableOutputEndPoint coreEndPoint)
        {
            NonMappableOutputEndPoint.Column[] coreColumns = coreEndPoint.getColumns();
            columns = new INonMappableOutputEndPointColumn[coreColumns.length];

            for (int i = 0; i < columns.length; i++)
            {
                columns[i] = new ColumnApi(coreColumns[i]);
            }

            name = coreEndPoint.getName();
        }

        @Override
        public INonMappableOutputEndPointColumn[] getColumns()
        {
            // Returns the internal array itself, so changes a caller makes to the array are
            // visible to every later caller.
            return columns;
        }

        @Override
        public String getName()
        {
            return name;
        }

    }

    public static class ColumnApi implements INonMappableOutputEndPointColumn
    {

        private NonMappableOutputEndPoint.Column coreColumn;

        ColumnApi(NonMappableOutputEndPoint.Column coreColumn)
        {
            this.coreColumn = coreColumn;
        }

        @Override
        public String getName()
        {
            return coreColumn.getName();
        }

        @Override
        public IColumnTypeEnum getType()
        {
            // The core column type is converted to a DataTypeEnum, then mapped to the API enum.
            return EnumProxy.getApiEnum(ColumnType.toDataTypeEnum(coreColumn.getType()));
        }

    }

}
