package com.garnolor.dqc.web.page;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;

/**
* A type of {@link IHierarchicalPageStep} that represents a collection of objects.
* This type has no way of directly obtaining a collection but uses the
* getCollectionObject method to find a single item of the collection.
*/
public interface IHierarchicalCollectionPageStep extends IHierarchicalPageStep
{
	/**
	* Returns a resource object for ID 'id'. Here, the 'id' is a String that
	* can be whatever value the implementation chooses.
	*/
	public Object getCollectionObject(Object contextObject, String id);

	/**
	* Invoked for 'doGet' at a single collection item. Parameters are
	* the same as with 'doGet' method.
	*/
	public void doGetItem(Object contextObject, IWebRequest request, Container container, IMessageResources res)
					throws IOException;

	/**
	* Same as with single item but with the action ID.
	*/
	public void doPostItem(Object contextObject,
						   IWebRequest request,
						   String actionId,
						   Container container,
						   IMessageResources res) throws IOException;
}
