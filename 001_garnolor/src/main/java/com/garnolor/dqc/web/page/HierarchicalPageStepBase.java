package com.garnolor.dqc.web.page;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;

/**
* Abstract basis for {@link IHierarchicalPageStep} implementations.
* The 'doPost' invocation is converted into 'doGet' invocation by default.
*/
public abstract class HierarchicalPageStepBase implements IHierarchicalPageStep
{
	/**
	 * A POST re-renders the GET view and ignores the action id; override to act on it.
	 */
	public void doPost(Object contextObject, IWebRequest request, String actionId,
				Container container,
				IMessageResources res) throws IOException
	{
		doGet(contextObject, request, container, res);
	}

	/**
	* Returns the last element of the request path, usable as a relative link
	* back to the current page (e.g. in form actions). If the path ends with '/',
	* the string '.' is returned.
	*/
	protected static String getPageLocationPrefix(IWebRequest request)
	{
		// For "/a/b" this returns "b", and for "/a/b/" it returns ".", so a relative link resolves
		// back to the same page.
		String path = request.getPath();
		if (path.endsWith("/"))
		{
			return ".";
		}
		else
		{
			int pos = path.lastIndexOf('/');
			if (pos >= 0)
			{
				return path.substring(pos + 1);
			}
			else
			{
				return path;
			}
		}
	}
}
