/*
 * Bridges an API property accessor, which reports failure through an out-parameter, to the core
 * accessor interface, which reports failure by throwing. Every method allocates a one-slot status
 * array, passes it to the matching API method, and if the slot was filled, throws a
 * PropertyException built from that status's exception; otherwise it returns the API result
 * unchanged. A result that comes back together with a failure is discarded. Calls share nothing
 * but the wrapped accessor.
 */
package com.garnolor.dqc.api.internal.beanwriter;

import com.garnolor.dqc.api.beanwriter.IPropertyAccessorApi;
import com.garnolor.dqc.api.beanwriter.IPropertyCallStatusApi;
import com.garnolor.dqc.commons.beanwriter.IPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.PropertyException;
import com.garnolor.dqc.commons.util.AssertUtil;

public class CorePropertyAccessor implements IPropertyAccessor {
    private IPropertyAccessorApi accessorApi;

    public CorePropertyAccessor (IPropertyAccessorApi accessorApi) {
        // A null accessor fails here, so later calls can use it without checking.
        AssertUtil.assertNotNull(accessorApi, "accessor can't be null");
        this.accessorApi = accessorApi;
    }

    public Object getArrayElement (Object array, int index) throws PropertyException {
        // A new single-slot array acts as an out-parameter; it starts as null, and this code
        // treats any non-null entry in slot 0 as a failure.
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        Object value = accessorApi.getArrayElement(array, index, status);
        // On failure the returned value is dropped, and the status's exception becomes the cause
        // of the thrown PropertyException.
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return value;
    }

    public Object getListElement (Object list, int index) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        Object value = accessorApi.getListElement(list, index, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return value;    
    }

    public int getArrayLength (Object array) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        // The length is returned only after the status check, so callers never see a length that
        // came with a failure.
        int length = accessorApi.getArrayLength(array, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return length;
    }

    public int getListLength (Object list) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        int length = accessorApi.getListLength(list, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return length;
    }

    /**
     * Overloads Object.getClass() by taking a parameter; the class comes from the API accessor,
     * not from bean.getClass().
     */
    public Class getClass (Object bean) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        Class clazz = accessorApi.getClass(bean, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return clazz;
    }

    public Object getPropertyValue (Object bean, String propertyName) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        Object value = accessorApi.getPropertyValue(bean, propertyName, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return value;
    }

    public boolean isNull (Object bean) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        // The null test is asked of the API accessor instead of using == null, so the accessor
        // decides what counts as null for its beans.
        boolean isNull = accessorApi.isNull(bean, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return isNull;
    }

    public Class loadClass (String className) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        Class clazz = accessorApi.loadClass(className, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return clazz;
    }

    public Object newArray (Class componentClazz, int count) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        Object arr = accessorApi.newArray(componentClazz, count, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return arr;
    }

    public Object newInstance (Class clazz, Class superClazzOrInterface) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        // Both newInstance overloads pass superClazzOrInterface through untouched; this method
        // does no type check against it itself.
        Object inst = accessorApi.newInstance(clazz, superClazzOrInterface, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return inst;
    }

    public Object newInstance (String className, Class superClazzOrInterface) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        Object inst = accessorApi.newInstance(className, superClazzOrInterface, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return inst;
    }

    public void setArrayElement (Object array, int index, Object value) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        // Setters return nothing, so the status slot is the only way their failure reaches the
        // caller.
        accessorApi.setArrayElement(array, index, value, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
    }

    public void setListElement (Object list, int index, Object value) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        accessorApi.setListElement(list, index, value, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }              
    }

    public void setPropertyValue (Object bean, String propertyName, Object value) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        accessorApi.setPropertyValue(bean, propertyName, value, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }

    }

    public String toString (Object obj) throws PropertyException {
        IPropertyCallStatusApi[] status = new IPropertyCallStatusApi[1];
        // The string form comes from the API accessor, not obj.toString(), and its failure throws
        // like the other methods.
        String toString = accessorApi.toString(obj, status);
        if (status[0] != null) {
            throw new PropertyException(status[0].getException());
        }
        return toString;
    }


}
