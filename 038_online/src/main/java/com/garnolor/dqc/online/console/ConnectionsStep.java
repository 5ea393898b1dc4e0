/*
 * Renders console pages that list the data connections of either a service's configuration model
 * or a component, plus a detail page for one connection. getObject wraps the parent in a
 * ParentObjectWrapper, and doGet lists its connections through ConnectionsProvider. Each link
 * carries the escaped connection id, and its label is built from source and target as
 * "step:endPoint-step:endPoint". getCollectionObject unescapes the id and returns a
 * ConnectionConfigWrapper for the match. doGetItem shows the connection's source and target and
 * the counters of its runtime instances, which the wrapper finds through the online engine.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.processor.internal.runner.RuntimeModelContainer;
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

/**
 * Displays data connections of given parent.<br>
 */
public class ConnectionsStep extends HierarchicalCollectionPageStepBase
{
  /** Constant used to mark a step action link. */
  public static final String ACTION_PFX = "action.";

  /** Id of this page. */
  public static final String PAGE_ID = "connections";

  /**
   * Queried by ConnectionConfigWrapper for runtime instances; both wrappers are inner, non-static
   * classes, so they reach this field through the enclosing page.
   */
  private final IOnlineEngine onlineEngine;

  /**
   * Constructor.
   * @param onlineEngine an online engine used to relate steps and their representations.
   */
  public ConnectionsStep(IOnlineEngine onlineEngine)
  {
    this.onlineEngine = onlineEngine;
  }

  /** Provides rows with links to connections. */
  private class ConnectionsProvider implements IRowProvider
  {
    /**
     * Connections to list, one grid row per entry in array order.
     */
    final IDataConnectionConfig[] connections;

    /**
     * Location prefix of the list page, to which each escaped connection id is appended.
     */
    final String pagePrefix;

    public ConnectionsProvider(IDataConnectionConfig[] connections, String pagePrefix)
    {
      this.pagePrefix = pagePrefix;
      this.connections = connections;
    }

    @Override
    public void createRows(IRowCreator rc)
    {
      // Example: a connection from endpoint "out" of step "read" to endpoint "in" of step "write"
      // is labelled "read:out-write:in", but its link uses the escaped getId value, which is what
      // lookup later compares against.
      for(int i = 0;i < connections.length;i++)
      {
        IDataConnectionConfig conn = connections[i];
        Link l = new Link();
        l.setLabel(getConnectionLabel(conn));
        l.setLinkTo(pagePrefix + "/" + PathElementEscaper.escapeElement(getConnectionId(conn)) + "/");
        Table.TableRow tr = rc.createRow();
        tr.addCell().getContainer().add(l);
      }
    }

  }

  @Override
  public void doGet(Object element, IWebRequest request, Container container, IMessageResources res)
  {
    // The element is the ParentObjectWrapper built by getObject; any other type fails the cast.
    ParentObjectWrapper renderedObject = (ParentObjectWrapper)element;
    String labelKey;
    if(renderedObject.isComponent())
    {
      labelKey = "$#web.page.apps.services.connections.componentTitle#$";
    } else
    {
      labelKey = "$#web.page.apps.services.connections.configTitle#$";
    }
    // The title and the column header switch on the same component flag.
    Section s = container.addSection(labelKey, new Paragraph("$#web.page.apps.services.connections.detailMessage#$"));
    Grid g = new Grid();
    Table.TableHeader th = g.addTableHeader();
    if(renderedObject.isComponent())
    {
      th.addCell("$#web.page.apps.services.connections.componentConnections#$");
    } else
    {
      th.addCell("$#web.page.apps.services.connections.configConnections#$");
    }
    g.setRowPresenter(new HeaderRowPresenter());
    // Connections are read at render time; a null config model gives an empty array and a
    // header-only grid.
    g.setRowProvider(new ConnectionsProvider(((ParentObjectWrapper)element).getConnections(),
        getPageLocationPrefix(request)));
    s.getContainer().add(g);
  }

  @Override
  public String getLabel(Object element, IMessageResources res)
  {
    // List pages get a fixed navigation key, a single connection is labelled with its
    // source/target label, and any other type throws.
    if(element instanceof ParentObjectWrapper)
    {
      return "$#web.page.apps.services.connections.navLabel#$";
    } else if(element instanceof ConnectionConfigWrapper)
    {
      return getConnectionLabel(((ConnectionConfigWrapper)element).conn);
    }
    throw new IllegalStateException("Cannot handle object: " + element);
  }

  @Override
  public Object getObject(Object parentObject)
  {
    // A step holder parent lists a component's connections; otherwise the parent must be an
    // OnlineServiceInfo.
    if(parentObject instanceof OnlineAppStepHolder)
    {
      return new ParentObjectWrapper((OnlineAppStepHolder)parentObject);
    }
    OnlineServiceInfo service = (OnlineServiceInfo)parentObject;
    return new ParentObjectWrapper(service.getOnlineService());
  }

  @Override
  public void doGetItem(Object element, IWebRequest request, Container container, IMessageResources res)
  {
    // The element here is the wrapper returned by getCollectionObject.
    ConnectionConfigWrapper conn = (ConnectionConfigWrapper)element;
    // Both the title and the Id row show the composite label, not the value of getId.
    Section s = container.addSection(res.getMessage("web.page.apps.services.connections.detailTitle",
        new Object[]{getConnectionLabel(conn.conn)}), new Paragraph(
        "$#web.page.apps.services.connections.detailMessage#$"));
    Table t = s.getContainer().addTable();
    t.addCssClass("table");
    Table.TableRow tr = t.addTableRow();
    Table.TableCell cell = tr.addHeaderCell("$#web.page.apps.services.connections.id#$");
    cell.addCssClass("widthNarrow");
    tr.addCell(getConnectionLabel(conn.conn));
    tr = t.addTableRow();
    tr.addHeaderCell("$#web.page.apps.services.connections.sourceStep#$");
    // The four rows show separately the same step ids and endpoint names that the label joins.
    tr.addCell(conn.conn.getSource().getEndPoint().getDeclaringStep().getId());
    tr = t.addTableRow();
    tr.addHeaderCell("$#web.page.apps.services.connections.sourceEndPoint#$");
    tr.addCell(conn.conn.getSource().getEndPoint().getName());
    tr = t.addTableRow();
    tr.addHeaderCell("$#web.page.apps.services.connections.targetStep#$");
    tr.addCell(conn.conn.getTarget().getEndPoint().getDeclaringStep().getId());
    tr = t.addTableRow();
    tr.addHeaderCell("$#web.page.apps.services.connections.targetEndPoint#$");
    tr.addCell(conn.conn.getTarget().getEndPoint().getName());

    s.getContainer().addLineBreak();

    // Unlike the step page, this passes true unconditionally as the viewer's last flag.
    MonitoringViewer monitoringViewer = new MonitoringViewer(getMonitorings(conn), container, "$#web.page.apps.services.connections.monitoring#$", true);
    monitoringViewer.showMonitorings(res);

  }

  /**
   * Obtains counter groups for runtime instances of given connection.
   * @param conn a connection which identifies the runtime instances.
   * @return array of counter groups for given connection.
   */
  private CounterGroup[] getMonitorings(ConnectionConfigWrapper conn)
  {
    // One counter group per runtime instance, in the order the engine returns them; none gives an
    // empty array.
    RuntimeModelContainer.RuntimeConnection[] instances = conn.getInstances();
    CounterGroup[] monitorings = new CounterGroup[instances.length];
    for (int i = 0; i < monitorings.length; i++)
    {
      monitorings[i] = instances[i].getMonitoring();
    }
    return monitorings;
  }

  @Override
  public Object getCollectionObject(Object parentObject, String id)
  {
    // Unescaping reverses the escaping applied when the list link was built, so the id compares
    // equal to getId.
    id = PathElementEscaper.unescapeElement(id);
    return ((ParentObjectWrapper)parentObject).getCollectionObject(id);
  }

  /**
   * Used for link addresses and lookup; getConnectionLabel is used only for display.
   */
  private String getConnectionId(IDataConnectionConfig conn)
  {
    return conn.getId();
  }

  /**
   * Joins source step id, ':', source endpoint name, '-', target step id, ':', target endpoint
   * name.
   */
  private String getConnectionLabel(IDataConnectionConfig conn)
  {
    StringBuffer id = new StringBuffer();
    id.append(conn.getSource().getEndPoint().getDeclaringStep().getId());
    id.append(':');
    id.append(conn.getSource().getEndPoint().getName());
    id.append('-');
    id.append(conn.getTarget().getEndPoint().getDeclaringStep().getId());
    id.append(':');
    id.append(conn.getTarget().getEndPoint().getName());
    return id.toString();
  }

  /**
   * An util class which wraps a connection.
   */
  private class ConnectionConfigWrapper
  {
    /** Service. */
    private final IOnlineService service;

    /** Connection. */
    private final IDataConnectionConfig conn;

    /** Step holder. */
    private final OnlineAppStepHolder parent;

    /**
     * Constructor.
     * @param conn connection.
     * @param service service.
     * @param parent step holder.
     */
    private ConnectionConfigWrapper(IDataConnectionConfig conn, IOnlineService service, OnlineAppStepHolder parent)
    {
      this.conn = conn;
      this.service = service;
      this.parent = parent;
    }

    /**
     * Obtains runtime instances of this connection.
     * @return array of runtime instances of this connection.
     */
    public RuntimeModelContainer.RuntimeConnection[] getInstances()
    {
      // Service-level connections pass a null component path; component connections pass their
      // holder's path so the engine searches within that component.
      return onlineEngine.findConnectionInstances(service, conn.getId(), parent == null ? null : parent
          .getComponentPath());
    }

  }

  private class ParentObjectWrapper
  {
    private OnlineAppStepHolder component;

    private IOnlineService service;

    private ParentObjectWrapper(IOnlineService service)
    {
      // Service-level wrapper: component stays null, so isComponent returns false.
      this.service = service;
    }

    private ParentObjectWrapper(OnlineAppStepHolder component)
    {
      this.component = component;
      // The service is taken from the component, so getInstances has a service to query in either
      // case.
      service = component.getService();
    }

    public boolean isComponent()
    {
      return component != null;
    }

    public Object getCollectionObject(String id)
    {
      // Linear search where the first connection with an equal id wins; no match returns null.
      IDataConnectionConfig[] conns = getConnections();
      for(int i = 0;i < conns.length;i++)
      {
        if(id.equals(conns[i].getId()))
        {
          return new ConnectionConfigWrapper(conns[i], service, component);
        }
      }
      return null;
    }

    public IDataConnectionConfig[] getConnections()
    {
      if(isComponent())
      {
        return component.obtainConnections();
      } else
      {
        // A null config model yields an empty array rather than failing.
        IModel model = service.getServiceBean().getConfigModel();
        if(model == null)
          return new IDataConnectionConfig[0];
        else
          return model.getConnections();
      }
    }
  }

}
