package com.garnolor.dqc.web.page;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;

/**
* Abstract basis for implementations of the {@link IHierarchicalCollectionPageStep}.
* For 'doPostItem' is the default implementation to call 'doGetItem' on the
* item.
*/
public abstract class HierarchicalCollectionPageStepBase extends HierarchicalPageStepBase
				implements IHierarchicalCollectionPageStep
{
	/**
	 * Posting to an item runs the item's GET rendering, and the action id is dropped; override to
	 * handle actions.
	 */
	public void doPostItem(Object contextObject, IWebRequest request, String actionId,
				Container container,
				IMessageResources res) throws IOException
	{
		doGetItem(contextObject, request, container, res);
	}
}
