/*
 * Drives the console pages for a service app's online services. The collection page lists the
 * services of an IServiceApp, and each item page describes one OnlineServiceInfo found by its
 * unescaped name. GET handlers check and cast the element, then call the doRender methods. POST
 * handlers first reload when the action id is "reload", for the whole app via doReloadGroup or for
 * one service via doReloadService. They pass the resulting messages to the same renderer, which
 * shows them above the reload button. Item pages get the listener URL from the engine and use the
 * canCreate checks to choose which WSDL, JSD and XSD link rows to add.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.GenericJmsMethod;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.IServiceMethod;
import com.garnolor.dqc.online.cfg.ISoapServiceMethod;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.cfg.SoapOverJmsMethod;
import com.garnolor.dqc.online.cfg.csv.CsvInputFormat;
import com.garnolor.dqc.online.cfg.csv.CsvOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.IServiceApp;
import com.garnolor.dqc.online.core.service.SoapOverHttpOnlineService;
import com.garnolor.dqc.online.core.service.SoapOverJmsOnlineService;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessage;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.PathElementEscaper;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Text;
import com.garnolor.dqc.web.page.elements.WikiText;
import com.garnolor.dqc.web.page.elements.grid.Grid;
import com.garnolor.dqc.web.page.elements.grid.HeaderRowPresenter;
import com.garnolor.dqc.web.page.elements.grid.IRowCreator;
import com.garnolor.dqc.web.page.elements.grid.IRowProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class ServicesStep extends HierarchicalCollectionPageStepBase {
    public static final String PAGE_ID = "services";

    private final IOnlineEngine onlineEngine;

    public ServicesStep(IOnlineEngine onlineEngine) {
        this.onlineEngine = onlineEngine;
    }

    public String getLabel(Object element, IMessageResources res) {
        // The same step labels both levels: the app gives the fixed navigation label, and a
        // service gives its own name. Any other object is rejected with an exception.
        if (element instanceof IServiceApp) {
            return "$#web.page.apps.services.navLabel#$";
        } else if (element instanceof OnlineServiceInfo) {
            return ((OnlineServiceInfo) element).getName();
        } else {
            throw new IllegalStateException("Cannot handle object " + element);
        }
    }

    public Object getObject(Object parentObject) {
        AssertUtil.assertTrue(parentObject instanceof IServiceApp, "input is not a service app");
        return parentObject;
    }

    @Override
    public Object getCollectionObject(Object parentObject, String id) {
        OnlineServiceInfo[] svcs = ((IServiceApp) parentObject).listServices();
        // Names are escaped when links are built in ServicesIterator, so they must be unescaped
        // here before comparing.
        id = PathElementEscaper.unescapeElement(id);

        for (int i = 0; i < svcs.length; i++) {
            if (svcs[i].getName().equals(id)) {
                return svcs[i];
            }
        }

        return null;
    }

    /**
     * Builds one row per service with name, location and description cells. The prefix is the
     * listing page's location, so each name links to a child path under it.
     */
    private static class ServicesIterator implements IRowProvider {
        final OnlineServiceInfo[] infos;
        final String pagePrefix;

        private ServicesIterator(OnlineServiceInfo[] infos, String prefix) {
            this.infos = infos;
            pagePrefix = prefix;
        }

        @Override
        public void createRows(IRowCreator rc) {

            for (OnlineServiceInfo si : infos) {
                String serviceName = si.getName();
                // The fallback only feeds the plain-text cell used for failed services; the link
                // label below still uses getName().
                if (serviceName == null) {
                    serviceName = "unknown name service";
                }

                Link link = null;
                WikiText wikiText = new WikiText();

                // A service that failed to start gets no link, and its exception message replaces
                // the description in the third cell.
                if (si.getOnlineService().getException() != null) {
                    wikiText.setText(si.getOnlineService().getException().getMessage());
                } else {
                    link = new Link();
                    // An escaped name such as "orders" becomes "/orders/", appended to the page
                    // prefix so the link points to the item page that getCollectionObject
                    // resolves.
                    String tgt = "/" + PathElementEscaper.escapeElement(serviceName) + "/";
                    link.setLinkTo(pagePrefix + tgt);
                    link.setLabel(si.getName());

                    String description = si.getServiceBean().getDescription();

                    if (description != null) {
                        wikiText.setText(description);
                    }
                }

                Table.TableRow tr = rc.createRow();
                // Failed services show their name as plain text, because link stays null on that
                // branch.
                tr.addCell().getContainer().add(link != null ? link : new Text(serviceName));
                tr.addCell(si.getLocation());
                tr.addCell().getContainer().add(wikiText);
            }
        }
    }

    /**
     * Static renderer shared by doGet and doPost. With no services it shows a notice plus the
     * app's load exception, if any, instead of an empty grid. msg is null on plain GETs and holds
     * reload results after a POST.
     */
    public static void doRenderDoGet(IServiceApp app, String serverUrl, IWebRequest request, Container container, IMessageResources res, FileSystemMessages msg) {
        {
            Section s = container.addSection("$#web.page.apps.services.title#$", new Paragraph("$#web.page.apps.services.message#$"));
            Container sectionBody = s.getContainer();

            OnlineServiceInfo[] serviceInfos = app.listServices();
            if (serviceInfos.length > 0) {
                Grid g = new Grid();

                Table.TableHeader th = g.addTableHeader();
                th.addCell("$#web.page.apps.services.nameColumn#$");
                th.addCell("$#web.page.apps.services.locationColumn#$");
                th.addCell("$#web.page.apps.services.descriptionColumn#$");
                g.setRowPresenter(new HeaderRowPresenter());

                g.setRowProvider(new ServicesIterator(serviceInfos, getPageLocationPrefix(request)));
                sectionBody.add(g);
            } else {
                sectionBody.addParagraph("$#web.page.apps.services.noRunningServices#$");
                if (app.getException() != null) {
                    sectionBody.addParagraph(app.getException().getMessage());
                }
            }

            Paragraph p = sectionBody.addParagraph();
            if (msg != null) {
                // Each reload message is localized through res and put on its own line, ahead of
                // the reload button in the same paragraph.
                for (FileSystemMessage m : msg.getMessages()) {
                    p.getContainer().addText(m.getMessage(res));
                    p.getContainer().addLineBreak();
                }
            }

            // The button's action id "reload" is what doPost and doPostItem check for; it is offered
            // with no service listed too, so a failed load can be retried.
            p.getContainer().add(new FormSubmitButton("reload", "$#web.page.apps.reloadSvc.button#$"));
        }
    }

    /**
     * Renders the detail table for one service. The config file row always appears, but every
     * other row and link depends on the service having no startup exception. Without msg, only the
     * reload form is shown after the table.
     */
    public void doRenderGetItem(OnlineServiceInfo si, IWebRequest request, Container container, IMessageResources res, FileSystemMessages msg) {
        Section s = container.addSection(res.getMessage("web.page.apps.services.descriptionTitle", new Object[]{si.getName()}), null);

        Table tbl = s.getContainer().addTable();
        tbl.addCssClass("table");

        Table.TableRow tr = tbl.addTableRow();
        Table.TableCell cell = tr.addHeaderCell("$#web.page.apps.services.configFile#$");
        cell.addCssClass("widthNarrow");
        // String.valueOf turns a null config file into the text "null" rather than throwing.
        tr.addCell(String.valueOf(si.getConfigFile()));
        if (si.getOnlineService().getException() == null) {
            // The listener URL is looked up only for services that started, because it is only
            // needed for the WSDL, JSD and XSD links built below.
            String serverUrl = onlineEngine.findListenerUrl(request);

            if (canCreateWsdl(si.getServiceBean())) {
                tr = tbl.addTableRow();
                tr.addHeaderCell("$#web.page.apps.services.wsdlLabel#$");
                createWsdlLink(tr.addCell().getContainer(), si, serverUrl);
            }

            if (canCreateJsd(si.getServiceBean())) {
                tr = tbl.addTableRow();
                tr.addHeaderCell("$#web.page.apps.services.jsdLabel#$");
                createJsdLink(tr.addCell().getContainer(), si, serverUrl);
            }

            // The XSD row is limited to SOAP methods because addSchemaLinks casts the method to
            // ISoapServiceMethod.
            if (si.getServiceBean().getMethod() instanceof ISoapServiceMethod) {
                tr = tbl.addTableRow();
                tr.addHeaderCell("$#web.page.apps.services.xsdLabel#$");
                addSchemaLinks(tr.addCell().getContainer(), si, serverUrl);
            }

            tr = tbl.addTableRow();
            tr.addHeaderCell("$#web.page.apps.services.maxPoolSize#$");
            cell = tr.addCell(String.valueOf(si.getMaxPoolSize()));

            tr = tbl.addTableRow();
            tr.addHeaderCell("$#web.page.apps.services.minPoolSize#$");
            cell = tr.addCell(String.valueOf(si.getMinPoolSize()));

            tr = tbl.addTableRow();
            tr.addHeaderCell("$#web.page.apps.services.paralelism#$");
            cell = tr.addCell(String.valueOf(si.getParallelismLevel()));

            tr = tbl.addTableRow();
            tr.addHeaderCell("$#web.page.apps.services.requiredRole#$");
            String roleStr = si.getRequiredRole();
            // A service with no required role shows an empty cell.
            if (roleStr == null) {
                roleStr = "";
            }
            cell = tr.addCell(roleStr);
            container.addLineBreak();
            {
                Paragraph p = s.getContainer().addParagraph();
                Link l = p.getContainer().addLink();
                l.setLabel("$#web.page.apps.services.editPararelism#$");
                // Sub-pages are addressed relative to this item's location. The editParallelism
                // link ends with a slash and the other links do not.
                l.setLinkTo(getPageLocationPrefix(request) + "/" + "editParallelism" + "/");
            }

            {
                Paragraph p = s.getContainer().addParagraph();
                Link l = p.getContainer().addLink();
                l.setLabel("$#web.page.apps.services.showSteps#$");
                l.setLinkTo(getPageLocationPrefix(request) + "/" + "steps");
            }

            {
                Paragraph p = s.getContainer().addParagraph();
                Link l = p.getContainer().addLink();
                l.setLabel("$#web.page.apps.services.showConnections#$");
                l.setLinkTo(getPageLocationPrefix(request) + "/" + "connections");
            }

            {
                Paragraph p = s.getContainer().addParagraph();
                Link l = p.getContainer().addLink();
                l.setLabel("$#web.page.apps.services.showSharedDataStats#$");
                // Uses the statistics step's PAGE_ID, so the path segment must stay equal to the
                // id that step is registered under.
                l.setLinkTo(getPageLocationPrefix(request) + "/" + ServiceSharedDataStatisticsStep.PAGE_ID);
            }

            {
                Paragraph p = s.getContainer().addParagraph();
                Link l = p.getContainer().addLink();
                l.setLabel("$#web.page.apps.services.showRuntimeModelPool#$");
                l.setLinkTo(getPageLocationPrefix(request) + "/" + "serviceModelPool");
            }

            {
                Paragraph p = s.getContainer().addParagraph();
                if (msg != null) {
                    for (FileSystemMessage m : msg.getMessages()) {
                        p.getContainer().addText(m.getMessage(res));
                        p.getContainer().addLineBreak();
                    }
                }

                // The reload button submits action "reload", which doPostItem reloads for just
                // this service.
                p.getContainer().add(new FormSubmitButton("reload", "$#web.page.apps.reloadSvc.button#$"));
            }
        }
    }

    /**
     * SOAP methods always qualify. Other methods qualify only when input and output are both JSON
     * or both CSV; mixed formats, such as JSON in and CSV out, do not.
     */
    private boolean canCreateWsdl(ServiceBean serviceBean) {
        IServiceMethod method = serviceBean.getMethod();

        if (method instanceof ISoapServiceMethod) {
            return true;
        } else {
            IInputFormat inputFormat = method.getInputFormat();
            IOutputFormat outputFormat = method.getOutputFormat();

            if (inputFormat instanceof JsonInputFormat && outputFormat instanceof JsonOutputFormat) {
                return true;
            } else if (inputFormat instanceof CsvInputFormat && outputFormat instanceof CsvOutputFormat) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The link shape depends on the running service's class, not on the configured method. A
     * SOAP-over-JMS service gets one relative "wsdl" link, and any other service class adds
     * nothing even when canCreateWsdl allowed the row.
     */
    private void createWsdlLink(Container c, OnlineServiceInfo si, String serverUrl) {
        if (si.getOnlineService() instanceof SoapOverHttpOnlineService) {
            // With listener URL S and location "/orders", this gives S + "/orders?wsdl". The
            // second link adds "&op=" plus the service name to ask for a single-service WSDL.
            String wsdlLink = serverUrl + si.getLocation() + "?wsdl";
            Link link1 = new Link();
            link1.setLinkTo(wsdlLink);
            link1.setLabel(wsdlLink);

            Link link2 = new Link();
            link2.setLinkTo(wsdlLink + "&op=" + si.getName());
            link2.setLabel("$#web.page.apps.services.singleServiceWsdl#$");

            // The comma is only added when the container already holds content, so a fresh cell
            // never starts with a separator.
            if (!c.isEmpty()) {
                c.addText(", ");
            }

            c.add(link1);
            c.addText(", ");
            c.add(link2);
        } else if (si.getOnlineService() instanceof SoapOverJmsOnlineService) {
            Link link = new Link();
            link.setLinkTo("wsdl");
            link.setLabel("$#web.page.apps.services.singleServiceWsdl#$");

            if (!c.isEmpty()) {
                c.addText(", ");
            }

            c.add(link);
        }
    }

    /**
     * Every SOAP over HTTP method qualifies. Generic HTTP or JMS methods qualify only with JSON
     * input and JSON output; everything else, SOAP over JMS included, returns false.
     */
    private boolean canCreateJsd(ServiceBean serviceBean) {
        IServiceMethod method = serviceBean.getMethod();

        if (method instanceof SoapOverHttpMethod) {
            // JSDs are offered for all SOAP over HTTP services.
            return true;
        }

        if ((method instanceof GenericHttpMethod) || (method instanceof GenericJmsMethod)) {
            IInputFormat inputFormat = method.getInputFormat();
            IOutputFormat outputFormat = method.getOutputFormat();

            if ((inputFormat instanceof JsonInputFormat) && (outputFormat instanceof JsonOutputFormat)) {
                return true;
            }
        }

        return false;
    }

    private void createJsdLink(Container c, OnlineServiceInfo si, String serverUrl) {
        // With listener URL S and location "/orders", the link and its label are both S +
        // "/orders?jsd".
        String jsdLink = serverUrl + si.getLocation() + "?jsd";
        Link link = new Link();
        link.setLinkTo(jsdLink);
        link.setLabel(jsdLink);

        if (!c.isEmpty()) {
            c.addText(", ");
        }

        c.add(link);
    }

    /**
     * Adds one link per distinct schema namespace of the SOAP method. Links are absolute under the
     * service location for HTTP and relative for JMS.
     */
    private void addSchemaLinks(Container c, OnlineServiceInfo si, String serverUrl) {
        // service method is known to be a SOAP service in this moment
        ISoapServiceMethod method = (ISoapServiceMethod) si.getServiceBean().getMethod();
        // Stays empty for any other SOAP method type, which leaves each link as the encoded
        // namespace alone.
        String xsdLinkBase = "";

        if (method instanceof SoapOverHttpMethod) {
            xsdLinkBase = serverUrl + si.getLocation() + "?xsd&namespace=";
        } else if (method instanceof SoapOverJmsMethod) {
            xsdLinkBase = "xsd?namespace=";
        }

        // The set merges input and output namespaces when they are equal, so a shared namespace
        // gives one link. HashSet order means links with two namespaces may appear in either
        // order.
        Set<String> nsSet = new HashSet<>();
        nsSet.add(method.getInputFormat().getNamespace());
        XmlOutputFormat outputFormat = method.getOutputFormat();

        // A method without an output format contributes only the input namespace.
        if (outputFormat != null) {
            nsSet.add(outputFormat.getNamespace());
        }

        for (String nsUri : nsSet) {
            String linkTo;

            try {
                // Form encoding keeps the namespace a single query value; for example, "urn:a b"
                // becomes "urn%3Aa+b". The label keeps the raw URI.
                linkTo = xsdLinkBase + URLEncoder.encode(nsUri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 encoding is reported as unsupported, the raw namespace is appended
                // instead.
                linkTo = xsdLinkBase + nsUri;
            }

            Link xsdLink = new Link();
            xsdLink.setLabel(nsUri);
            xsdLink.setLinkTo(linkTo);

            if (!c.isEmpty()) {
                c.addText(", ");
            }

            c.add(xsdLink);
        }
    }

    /**
     * Plain GET of the listing: no reload runs, so null is passed as the message list.
     */
    public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) {
        if (!(element instanceof IServiceApp)) {
            throw new IllegalArgumentException("Element should be of IServiceApp, not a " + element.getClass().getName());
        }
        String serverUrl = onlineEngine.findListenerUrl(request);

        doRenderDoGet((IServiceApp) element, serverUrl, request, container, res, null);
    }

    @Override
    public void doPost(Object element, IWebRequest request, String actionId, Container container, IMessageResources res) {

        if (!(element instanceof IServiceApp)) {
            throw new IllegalArgumentException("Element should be of IServiceApp, not a " + element.getClass().getName());
        }

        IServiceApp app = (IServiceApp) element;
        FileSystemMessages msg = null;

        // Any action id other than "reload" skips the reload but still re-renders the listing
        // without messages.
        if ("reload".equals(actionId)) {
            msg = doReloadGroup(app, container, res);
        }

        // The listing is rendered after the reload, so it shows the services as they are after
        // reloading.
        String serverUrl = onlineEngine.findListenerUrl(request);

        doRenderDoGet(app, serverUrl, request, container, res, msg);
    }

    public void doGetItem(Object element, IWebRequest request, Container container, IMessageResources res) {
        if (!(element instanceof OnlineServiceInfo)) {
            throw new IllegalArgumentException("Element should be of OnlineServiceInfo, not a " + element.getClass().getName());
        }

        doRenderGetItem((OnlineServiceInfo) element, request, container, res, null);
    }

    /**
     * Reloads only this service's IOnlineService and then re-renders its detail page. A reload
     * failure still renders the page, with the error among the messages.
     */
    public void doPostItem(Object element, IWebRequest request, String actionId, Container container, IMessageResources res) {
        if (!(element instanceof OnlineServiceInfo)) {
            throw new IllegalArgumentException("Element should be of OnlineServiceInfo, not a " + element.getClass().getName());
        }

        OnlineServiceInfo svcInfo = (OnlineServiceInfo) element;
        FileSystemMessages msg = null;

        if ("reload".equals(actionId)) {
            msg = doReloadService(svcInfo.getOnlineService(), container, res);
        }

        doRenderGetItem(svcInfo, request, container, res, msg);
    }

    /**
     * Turns the outcome of reloading the whole app into messages. Success adds an INFO entry, and
     * a ServiceCreationException becomes an ERROR entry carrying its message, so the exception
     * never reaches the page code.
     */
    private FileSystemMessages doReloadGroup(IServiceApp serviceGroup, Container container, IMessageResources res) {
        FileSystemMessages reloadMsgs = new FileSystemMessages();
        try {
            FileSystemMessages subMsgs = new FileSystemMessages();
            onlineEngine.reloadGroup(serviceGroup, false);
            reloadMsgs.addMessage(Severity.INFO, "web.page.apps.reloadSvc.reloaded");
            reloadMsgs.addMessages(subMsgs);
        } catch (ServiceCreationException e) {
            reloadMsgs.addMessage(Severity.ERROR, "web.page.apps.reloadSvc.exception", e.getMessage());
        }

        return reloadMsgs;
    }

    /**
     * Same message handling as doReloadGroup, but for a single service through the engine's
     * reloadService.
     */
    private FileSystemMessages doReloadService(IOnlineService onlineService, Container container, IMessageResources res) {
        FileSystemMessages reloadMsgs = new FileSystemMessages();
        try {
            FileSystemMessages subMsgs = new FileSystemMessages();
            onlineEngine.reloadService(onlineService, false);
            reloadMsgs.addMessage(Severity.INFO, "web.page.apps.reloadSvc.reloaded");
            reloadMsgs.addMessages(subMsgs);
        } catch (ServiceCreationException e) {
            reloadMsgs.addMessage(Severity.ERROR, "web.page.apps.reloadSvc.exception", e.getMessage());
        }

        return reloadMsgs;
    }
}
