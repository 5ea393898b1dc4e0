package com.garnolor.dqc.web.page;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.BreadCrumbs;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
* <p>Abstract base class for use with hierarchical pages. Hierarchical page is a page
* that can be navigated by its path (i.e. /page/collection/item).
* A path can lead either to a normal object and then the 'doGet/doPost'
* methods of {@link IHierarchicalPageStep} are called, or to an item of a collection and then
* 'doGetItem/doPostItem' methods of {@link IHierarchicalCollectionPageStep} are called.</p>
*
* <p>The AbstractHierarchicalPage class defines methods common to all hierarchical pages:
* invocation must be dispatched to the right object implementing the desired page path,
* breadcrumbs must always be refreshed etc. The set of possible paths is predefined
* by declaring 'steps' that provide implementation for the page in certain context.</p>
*
* <p>The steps following a step are declared in the {@link HierarchicalPageRegistry}
* in one of two ways:</p>
*
* <ul>
* <li><i>with defining class</i> - defining class is given as a parameter of
* 	{@link HierarchicalPageRegistry#addStep(Class, String, IHierarchicalPageStep)}
* </li>
* <li><i>with instance</i> - an instance is added directly as a parameter of
* 	{@link HierarchicalPageRegistry#addStep(IHierarchicalPageStep, String, IHierarchicalPageStep)}</li>
* </ul>
*
* <p>The whole traversal starts from the 'first step'. Its input
* is provided by the {@link #getInitialInput()} method.</p>
*/
public abstract class AbstractHierarchicalPage implements IPageHandler
{
	/**
	* Default character encoding for URL parameters etc in the UTF-8.
	*/
	public static final String DEFAULT_ENCODING = "UTF-8";

	private IHierarchicalPageStep firstStep;
	private static HierarchicalPageRegistry PAGE_REGISTRY = HierarchicalPageRegistry.getInstance();
	
	/**
	* Creates an empty page.
	*/
	public AbstractHierarchicalPage()
	{
	}

	/**
	* Creates the page with given first step.
	*/
	public AbstractHierarchicalPage(IHierarchicalPageStep firstStep)
	{
		this.firstStep = firstStep;
	}

	/**
	* Returns the initial object to start navigating the path. This object will serve
	* as an input for the first step.
	*
	* @return initial object to navigate the path.
	*/
	protected abstract Object getInitialInput();

	/**
	* Sets the first step of navigation.
	*/
	public void setFirstStep(IHierarchicalPageStep step)
	{
		this.firstStep = step;
	}

	/**
	* Dispatches the <code>doGet</code> to selected single object or collection item.
	* Creates breadcrumbs and analyzes the path to find the step that contains
	* the desired implementation for further processing.
	*/
	public void doGet(IWebRequest request, Container container, IMessageResources msgRes) throws IOException
	{
		ExecutionInfo info = locateExecutionInfo(request, msgRes);
		if (info == null)
		{
			container.addErrorMessage("Processing error", "Cannot find page '" + request.getPathPrefix(false) + request.getPathInfo() + "'");
		}
		else
		{
			container.add(info.breadCrumbs);
			if (info.invokeItem)
			{
				((IHierarchicalCollectionPageStep)info.step).doGetItem(info.contextObject, request, container, msgRes);
			}
			else
			{
				info.step.doGet(info.contextObject, request, container, msgRes);
			}
		}
	}

	/**
	* Dispatches the <code>doPost</code> to selected single object or collection item.
	* The path is analysed in the same way as in the {@link #doGet} method.
	*/
	public void doPost(IWebRequest request, String actionId, Container container, IMessageResources msgRes) throws IOException
	{
		ExecutionInfo info = locateExecutionInfo(request, msgRes);
		if (info == null)
		{
			container.addErrorMessage("Processing error", "Cannot find page '" + request.getPathPrefix(false) + request.getPathInfo() + "'");
		}
		else
		{
			container.add(info.breadCrumbs);
			if (info.invokeItem)
			{
				((IHierarchicalCollectionPageStep)info.step).doPostItem(info.contextObject, request, actionId, container, msgRes);
			}
			else
			{
				info.step.doPost(info.contextObject, request, actionId, container, msgRes);
			}
		}
	}

	/**
	* Locates and returns an execution info for given request. It navigates through the path,
	* builds bread crumbs as it goes and returns enough information to invoke the desired
	* <code>IHierarchicalPageStep</code>.
	*/
	private ExecutionInfo locateExecutionInfo(IWebRequest request, IMessageResources res)
	{
		// Empty segments from doubled or trailing slashes are dropped, so "a//b/" yields the parts
		// a and b.
		String[] pathParts = cleanup(StringUtil.split(request.getPathInfo(), '/'));
		FastStringBuffer sb = new FastStringBuffer();
		sb.append(request.getPathPrefix(true));
		BreadCrumbs bc = new BreadCrumbs("$#web.console.navigation#$:");
		// Single-element arrays act as out parameters that processStep updates in place: position,
		// item flag and current object.
		int[] positionA = { 0 };
		boolean[] invokeItemA = { false };
		Object[] retValA = { getInitialInput() };

		// The first step always consumes the first path part, whatever its name; only later parts
		// are looked up by name in the registry.
		IHierarchicalPageStep step = firstStep;
		processStep(step, pathParts, positionA, invokeItemA, retValA, sb, bc, res);
		if (retValA[0] == null)
		{
			// something not found in the path - return null
			return null;
		}
		// Each pass consumes one part, or two for a collection step followed by an item id. For
		// "a/b/x" with b a collection step, a is the first step, b is looked up, and x is decoded
		// as the item id.
		while (positionA[0] < pathParts.length)
		{
			String item = pathParts[positionA[0]].trim();
			// Parts are trimmed, so a part made only of spaces is skipped here.
			if (item.length() == 0)
			{
				positionA[0]++;
				continue;
			}
			// Lookup depends on the previous step, so the same name can lead to different steps
			// under different parents.
			step = PAGE_REGISTRY.getNextStep(step, item);
			if (step == null)
			{
				// nothing found in the registry; return null
				return null;
			}

			processStep(step, pathParts, positionA, invokeItemA, retValA, sb, bc, res);
			if (retValA[0] == null)
			{
				// same, something not found in the path
				return null;
			}
		}

		// The last processed step and its flag decide whether doGet or doGetItem runs.
		return new ExecutionInfo(retValA[0], bc, step, invokeItemA[0]);
	}

	/**
	* Cleans the array of path elements by removing empty elements that may be
	* created when invoked on 'http://host/a/b/' for example - there will be an
	* extra '/' at the end that will lead to creation of an empty (i.e. 0-length) element.
	* This method simply removes these elements.
	*/
	private String[] cleanup(String[] items)
	{
		List<String> l = new ArrayList<String>();
		if (items != null)
		{
			for (int i = 0; i < items.length; ++i)
			{
				if (items[i].length() > 0)
				{
					l.add(items[i]);
				}
			}
		}
		return l.toArray(new String[l.size()]);
	}

	/**
	* Processes one step - inserts path elements, creates bread crumbs and,
	* for a collection step, resolves the collection item.
	*/
	private void processStep(IHierarchicalPageStep step, // the step to process
				String[] pathParts, // full path
				int[] currentPosA, // current position in the path array - an array content pointer
				boolean[] invokeItemA, // boolean to set true when there is a collection item
				Object[] retValA, // return value from the object retrieval function
				FastStringBuffer pathSoFar,
				BreadCrumbs bc,
				IMessageResources res
				)
	{
		// Assumes at least one path part remains; an empty path makes the first step index past
		// the end of the array.
		pathSoFar.append(pathParts[currentPosA[0]++]).append('/');
		retValA[0] = step.getObject(retValA[0]);
		if (retValA[0] == null)
		{
			return;
		}

		// Reset before the collection check so the flag only reflects the last step.
		invokeItemA[0] = false;
		bc.createItem(step.getLabel(retValA[0], res), pathSoFar.toString());
		if (step instanceof IHierarchicalCollectionPageStep)
		{
			// A collection step with no following part is shown as the collection itself rather
			// than an item.
			if (currentPosA[0] < pathParts.length)
			{
				IHierarchicalCollectionPageStep hStep = (IHierarchicalCollectionPageStep)step;
				String id = pathParts[currentPosA[0]++];
				pathSoFar.append(id).append('/');
				try
				{
					// Ids are URL-decoded as UTF-8 before lookup, while the breadcrumb link keeps
					// the encoded form.
					retValA[0] = hStep.getCollectionObject(retValA[0], URLDecoder.decode(id, DEFAULT_ENCODING));
				}
				catch (UnsupportedEncodingException ignore)
				{
					// UTF-8 is always supported, so this branch is never reached.
					;// ignore
				}
				if (retValA[0] == null)
				{
					return;
				}

				invokeItemA[0] = true;
				bc.createItem(step.getLabel(retValA[0], res), pathSoFar.toString());
			}
		}
	}

	/**
	* Holds the execution info for given request: the context object,
	* bread crumbs for the page in progress, the last step that presides
	* the resource and 'invokeItem' boolean that says whether to invoke
	* 'doGet' or 'doGetItem'.
	*/
	private static class ExecutionInfo
	{
		private Object contextObject;
		private BreadCrumbs breadCrumbs;
		private IHierarchicalPageStep step;
		private boolean invokeItem;

		public ExecutionInfo(Object contextObject, BreadCrumbs breadCrumbs, IHierarchicalPageStep step, boolean invokeItem)
		{
			this.contextObject = contextObject;
			this.breadCrumbs = breadCrumbs;
			this.step = step;
			this.invokeItem = invokeItem;
		}
	}
}
