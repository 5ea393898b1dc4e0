/*
 * Renders console pages that list the steps of either a service's configuration model or a
 * component, plus a detail page for one step. getObject wraps the parent object (a service info or
 * a step holder) in a ParentWrapper. doGet lists that wrapper's steps as links through
 * StepsRowProvider. getCollectionObject unescapes a path element and resolves it to an
 * OnlineAppStepHolder, and doGetItem renders that holder with its properties, navigation links and
 * the counters of its runtime instances found through the online engine. The static getStepLink
 * builds an absolute console address for a runtime step, adding one "steps/<id>/" segment for each
 * component on its path.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IStepAction;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.processor.internal.runner.NodeStepWrapper;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.PathElementEscaper;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.grid.Grid;
import com.garnolor.dqc.web.page.elements.grid.HeaderRowPresenter;
import com.garnolor.dqc.web.page.elements.grid.IRowCreator;
import com.garnolor.dqc.web.page.elements.grid.IRowProvider;

/** Presents components. Components contain steps, so it is a reused collection. */
public class ConfigStepsStep extends HierarchicalCollectionPageStepBase
{
  /** Constant used to mark a step action link. */
  public static final String ACTION_PFX = "action.";

  /** Id of this page. */
  public static final String PAGE_ID = "steps";

  /**
   * Engine handed to step holders so they can locate the runtime instances whose counters the step
   * detail page shows.
   */
  private final IOnlineEngine onlineEngine;

  /**
   * Constructor.
   * @param onlineEngine an online engine used to relate steps and their representations.
   */
  public ConfigStepsStep(IOnlineEngine onlineEngine)
  {
    this.onlineEngine = onlineEngine;
  }

  /** Provides rows with links to steps. */
  private class StepsRowProvider implements IRowProvider
  {
    /**
     * Steps to list, one grid row per entry in array order.
     */
    final IStepReference[] steps;

    /**
     * Location prefix of the list page; each row link is this prefix plus the escaped step id, so
     * item links resolve beneath the list page.
     */
    final String pagePrefix;

    public StepsRowProvider(IStepReference[] steps, String pagePrefix)
    {
      this.pagePrefix = pagePrefix;
      this.steps = steps;
    }

    @Override
    public void createRows(IRowCreator rc)
    {
      // For prefix ".../services/S/steps" and a step id "reader", the row links to
      // ".../services/S/steps/reader/"; getCollectionObject reverses the escaping when that link
      // is followed.
      for(int i = 0;i < steps.length;i++)
      {
        IStepReference r = steps[i];
        Link l = new Link();
        // The label shows the raw id; only the link target goes through PathElementEscaper.
        l.setLabel(r.getStep().getId());
        l.setLinkTo(pagePrefix + "/" + PathElementEscaper.escapeElement(r.getStep().getId()) + "/");
        Table.TableRow tr = rc.createRow();
        Table.TableCell tc = tr.addCell();
        tc.getContainer().add(l);
      }
    }

  }

  @Override
  public void doGet(Object element, IWebRequest request, Container container, IMessageResources res)
  {
    // The element is the ParentWrapper built by getObject; any other type fails this cast with
    // ClassCastException.
    ParentWrapper renderedObject = (ParentWrapper)element;
    String titleKey;
    // The title and the single column header both switch on the same flag: component pages use the
    // component keys, service pages use the config keys.
    if(renderedObject.isComponent())
    {
      titleKey = "$#web.page.apps.services.steps.componentTitle#$";
    } else
    {
      titleKey = "$#web.page.apps.services.steps.configTitle#$";
    }
    Section s = container.addSection(titleKey, new Paragraph("$#web.page.apps.services.steps.detailMessage#$"));
    Grid g = new Grid();
    Table.TableHeader th = g.addTableHeader();
    if(renderedObject.isComponent())
    {
      th.addCell("$#web.page.apps.services.steps.componentSteps#$");
    } else
    {
      th.addCell("$#web.page.apps.services.steps.configSteps#$");
    }
    g.setRowPresenter(new HeaderRowPresenter());
    // Steps are read from the wrapper at render time; an empty array gives a grid with only its
    // header.
    g.setRowProvider(new StepsRowProvider(((ParentWrapper)element).getSteps(), getPageLocationPrefix(request)));
    s.getContainer().add(g);
  }

  /**
   * Creates a link to a runtime step.
   * @param appName name of application.
   * @param serviceName name of service.
   * @param node scanned step.
   * @return link to the step.
   */
  static Link getStepLink(String appName, String serviceName, NodeStepWrapper node)
  {
    Link l = new Link();
    l.setText(node.getId());
    StringBuffer address = new StringBuffer();
    address.append("/console").append('/');
    address.append("applications").append('/');
    address.append(PathElementEscaper.escapeElement(appName)).append('/');
    address.append("services").append('/');
    address.append(PathElementEscaper.escapeElement(serviceName)).append('/');
    // Example: app "A", service "S", component path {"c1","c2"} and node id "n" give
    // "/console/applications/A/services/S/steps/c1/steps/c2/steps/n/"; an empty component path
    // gives a top-level step address, and every element is escaped.
    String[] componentPath = node.getComponentPath();
    for(int i = 0;i < componentPath.length;i++)
      address.append("steps").append('/').append(PathElementEscaper.escapeElement(componentPath[i])).append('/');
    address.append("steps").append('/').append(PathElementEscaper.escapeElement(node.getId()));
    // The trailing slash matches the list links, so relative links on the step page such as
    // "connections/" resolve beneath the step.
    address.append('/');
    l.setLinkTo(address.toString());
    return l;
  }

  @Override
  public String getLabel(Object element, IMessageResources res)
  {
    // List pages get a fixed navigation key, single steps are labelled by their id, and any other
    // object type throws.
    if(element instanceof ParentWrapper)
    {
      return "$#web.page.apps.services.steps.navLabel#$";
    } else if(element instanceof OnlineAppStepHolder)
    {
      return ((OnlineAppStepHolder)element).getId();
    }
    throw new IllegalStateException("Cannot handle object: " + element);
  }

  @Override
  public Object getObject(Object parentObject)
  {
    // A step holder as parent means a nested component's steps are listed; otherwise the parent
    // must be an OnlineServiceInfo, or the cast fails.
    if(parentObject instanceof OnlineAppStepHolder)
    {
      return new ParentWrapper((OnlineAppStepHolder)parentObject);
    }
    OnlineServiceInfo sinfo = (OnlineServiceInfo)parentObject;
    return new ParentWrapper(sinfo.getOnlineService());
  }

  @Override
  public void doGetItem(Object element, IWebRequest request, Container container, IMessageResources res)
  {
    // The element here is the holder returned by getCollectionObject.
    OnlineAppStepHolder ctx = (OnlineAppStepHolder)element;
    // The title is resolved through res with the step id as its argument, while the other texts
    // are passed as "$#key#$" markers.
    Section s = container.addSection(res.getMessage("web.page.apps.services.steps.detailTitle",
        new Object[]{ctx.getId()}), new Paragraph("$#web.page.apps.services.steps.detailMessage#$"));
    Table t = s.getContainer().addTable();
    t.addCssClass("table");
    Table.TableRow tr = t.addTableRow();
    Table.TableCell cell = tr.addHeaderCell("$#web.page.apps.services.steps.id#$");
    cell.addCssClass("widthNarrow");
    tr.addCell(ctx.getId());
    tr = t.addTableRow();
    tr.addHeaderCell("$#web.page.apps.services.steps.displayName#$");
    tr.addCell(ctx.getDisplayName());
    tr = t.addTableRow();
    tr.addHeaderCell("$#web.page.apps.services.steps.class#$");
    tr.addCell(ctx.getClassName());

    s.getContainer().addLineBreak();
    Link link = s.getContainer().addLink();

    link = s.getContainer().addLink();
    // "connections/", "steps/" and "actions/" are relative and rely on the step page address
    // ending in a slash.
    link.setLinkTo("connections/");
    link.setLabel("$#web.page.apps.services.steps.showConnections#$");
    s.getContainer().addLineBreak();

    // Only components contain steps, so only they get the link to a nested step list.
    if(ctx.isComponent())
    {
      link = s.getContainer().addLink();
      link.setLinkTo("steps/");
      link.setLabel("$#web.page.apps.services.steps.showSteps#$");
      s.getContainer().addLineBreak();
    }

    IStepAction[] actions = ctx.getStepActions();
    // A null action array and an empty one both produce the "no actions" paragraph.
    if(actions != null && actions.length > 0)
    {
      link = s.getContainer().addLink();
      link.setLinkTo("actions/");
      link.setLabel("$#web.page.apps.services.steps.stepActions#$");
    } else
    {
      s.getContainer().addParagraph("$#web.page.apps.services.steps.noActions#$");
    }
    
    // The viewer is added to the outer container rather than the section; its last flag is true
    // for plain steps and false for components.
    MonitoringViewer monitoringViewer = new MonitoringViewer(getMonitorings(ctx), container, "$#web.page.apps.services.steps.monitoring#$", !ctx.isComponent());
    monitoringViewer.showMonitorings(res);

  }

  /**
   * Obtains counter groups for steps which corresponds with given step context.
   * @param ctx an ctx which identifies steps.
   * @return array of counter groups for given ctx.
   */
  private CounterGroup[] getMonitorings(OnlineAppStepHolder ctx)
  {
    // One counter group per runtime instance, in the order the holder returns them; zero instances
    // give an empty array.
    ProcessStepMessenger[] instances = ctx.getInstances(onlineEngine);
    CounterGroup[] monitorings = new CounterGroup[instances.length];
    for (int i = 0; i < instances.length; i++)
    {
      monitorings[i] = instances[i].getMonitoring();
    }
    return monitorings;
  }

  @Override
  public Object getCollectionObject(Object parentObject, String id)
  {
    // The path element arrives escaped; unescaping it first lets it equal the raw step id it was
    // built from.
    id = PathElementEscaper.unescapeElement(id);
    return ((ParentWrapper)parentObject).getCollectionObject(id);
  }

  /** An utility class which wraps an object with capability to provide steps. */
  private static class ParentWrapper
  {
    /** Service. */
    private IOnlineService service;

    /**
     * Component.
     */
    private OnlineAppStepHolder component;

    /**
     * Constructor. Creates an wrapper which wraps a service/application.
     * @param service a service.
     */
    public ParentWrapper(IOnlineService service)
    {
      // Each constructor sets exactly one of service and component, and isComponent and getSteps
      // depend on which one is set.
      this.service = service;
    }

    /**
     * Constructor. Creates an wrapper which wraps a component.
     * @param component a component.
     */
    public ParentWrapper(OnlineAppStepHolder component)
    {
      this.component = component;
    }

    /**
     * Tells if this object represents a component.
     * @return true if this object represents a component, false otherwise.
     */
    public boolean isComponent()
    {
      return component != null;
    }

    /**
     * Obtains a step with given <code>id</code>.
     * @param id id of the step in question.
     * @return step with given <code>id</code> or null.
     */
    public Object getCollectionObject(String id)
    {
      // Linear search where the first step with an equal id wins, so later duplicates are
      // unreachable; no match returns null. The new holder gets both component and service, one of
      // which is null.
      for (IStepReference stepRef : getSteps()){
        if(id.equals(stepRef.getStep().getId()))
        {
          return new  OnlineAppStepHolder(stepRef, component, service);
        }
      }
      return null;
    }

    public IStepReference[] getSteps(){
      // A service wrapper lists its config model's steps, and a null model yields an empty array
      // so the page renders an empty list.
      if(service != null)
      {
        IModel model = service.getServiceBean().getConfigModel();
        if(model == null)
          return new IStepReference[0];
        else
          return model.getSteps();

      }else{
        // A component wrapper delegates to the component's own step list.
        return component.obtainSteps();
      }
    }
  }
}
