package com.garnolor.dqc.web.page;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;

/**
* Describes a single step for processing parts of a page in a hierarchical fashion.
* Objects are looked up step by step as drill-down is performed. When a single
* object is selected, this can either be <i>get</i>ed directly or <i>post</i>ed
* to with some action to perform.
*
*/
public interface IHierarchicalPageStep
{
		/**
		* Returns an object given a context object - one-step object traversing.
		*
		* @param contextObject the context of and input for this page.
		* @return an item to which the <code>contextObject</code> can be
		*	translated or path lookup can be wrong so that <code>null</code>
		*	is returned.
		*/
		public Object getObject(Object contextObject);

		/**
		* Returns a label for displaying of bread crumbs in the UI.
		*
		* @param contextObject the context object of this step.
		* @param resources Localised messages resources in which the label is looked for.
		*/
		public String getLabel(Object contextObject, IMessageResources resources);

		/**
		* Processes a 'GET' request in the page.
		*
		* @param contextObject the context object returned by {@link #getObject}.
		* @param request the client request
		* @param container the container of the resulting page content.
		* @param resources Localised messages resources.
		* @throws IOException when an I/O error occurs.
		*/
		public void doGet(Object contextObject, IWebRequest request, Container container, IMessageResources resources)
					throws IOException;

		/**
		* Processes a 'POST' request in the page.
		*
		* @param contextObject the context object returned by {@link #getObject}.
		* @param request the client request
		* @param actionId ID of the action that is being performed
		* @param container the container of the resulting page content.
		* @param resources Localised messages resources.
		* @throws IOException when an I/O error occurs.
		*/
		public void doPost(Object contextObject,
					   IWebRequest request,
					   String actionId,
					   Container container,
					   IMessageResources resources) throws IOException;

}
