/*
 * Shows the top-level applications list. doGet reads the engine's service apps and renders a grid
 * with one link per app, whose escaped name forms the path element, followed by a reload button
 * and, when permitted, a file system refresh button. doPost dispatches those buttons by action id,
 * collects FileSystemMessages, and redraws the list with the messages above the buttons.
 * getCollectionObject unescapes a path element back into an app by name, and doGetItem redirects
 * an app's page to its services sub-page.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.IServiceApp;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessage;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.server.services.refreshfs.IVersionedFileSystemService;
import com.garnolor.dqc.server.services.refreshfs.RefreshFileSystemException;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.PathElementEscaper;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.grid.Grid;
import com.garnolor.dqc.web.page.elements.grid.HeaderRowPresenter;
import com.garnolor.dqc.web.page.elements.grid.IRowCreator;
import com.garnolor.dqc.web.page.elements.grid.IRowProvider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Page displaying list of available applications.
 */
public class ApplicationsStep extends HierarchicalCollectionPageStepBase {
    /** data source */
    private final IOnlineEngine onlineEngine;
    /** versioned file system service, may be null */
    private final IVersionedFileSystemService vfsService;


    /**
     * creates the page
     * @param onlineEngine the underlying online engine
     */
    public ApplicationsStep(final IOnlineEngine onlineEngine, final IVersionedFileSystemService vfsService) {
        this.onlineEngine = onlineEngine;
        // When vfsService is null the refresh button is not shown and doRefresh returns an empty
        // message collection.
        this.vfsService = vfsService;
    }

    /**
     * {@inheritDoc}.
     */
    public String getLabel(final Object element, final IMessageResources res) {

        // The engine itself is the list page and gets the navigation label; an app is labelled
        // with its name; anything else raises IllegalStateException.
        if (element instanceof IOnlineEngine) {
            return "$#web.page.apps.navLabel#$";
        } else if (element instanceof IServiceApp) {
            return ((IServiceApp)element).getName();
        } else {
            throw new IllegalStateException("Cannot handle object " + element);
        }
    }

    /**
     * {@inheritDoc}.
     */
    public Object getObject(final Object parentObject) {
        AssertUtil.assertTrue(parentObject instanceof IOnlineEngine, "Input must be IOnlineEngine, not " + parentObject);
        return parentObject;
    }

    /**
     * {@inheritDoc}.
     */
    public Object getCollectionObject(final Object parentObject, final String id) {
        IOnlineEngine online = (IOnlineEngine)parentObject;
        // Reverses the escapeElement applied when ApplicationsProvider builds the app links.
        return online.getServiceAppByName(PathElementEscaper.unescapeElement(id));
    }

    @Override
    public void doPost(final Object element, final IWebRequest request, final String actionId,
            final Container container, final IMessageResources res) {
        FileSystemMessages msg = null;
        // "refresh" and "forceRefresh" run the same doRefresh call; an unknown or null action id
        // leaves msg null and the list is simply redrawn.
        if ("reload".equals(actionId)) {
            msg = doReload(container, res);
        } else if ("refresh".equals(actionId)) {
            msg = doRefresh(request, container, res);
        } else if ("forceRefresh".equals(actionId)) {
            msg = doRefresh(request, container, res);
        }

        doGet(element, request, container, res, msg);
    }

    /**
     * On success the INFO "reloaded" message comes first, followed by the engine's own messages; a
     * ServiceCreationException yields only an ERROR message carrying the exception text.
     */
    private FileSystemMessages doReload(final Container container, final IMessageResources res) {
        FileSystemMessages reloadMsgs = new FileSystemMessages();
        try {
            final FileSystemMessages subMsgs = onlineEngine.reloadServices();
            reloadMsgs.addMessage(Severity.INFO, "web.page.apps.reloadSvc.reloaded", new Object[0]);
            reloadMsgs.addMessages(subMsgs);
        } catch (ServiceCreationException e) {
            reloadMsgs.addMessage(Severity.ERROR, "web.page.apps.reloadSvc.exception", new Object[] {e.getMessage()});
        }

        return reloadMsgs;
    }

    /**
     * Delegates refresh file system request to versioned file system service.
     */
    private FileSystemMessages doRefresh(final IWebRequest request, final Container container,
            final IMessageResources res) {
        // The service adds its own messages to this collection; a RefreshFileSystemException is
        // appended as an ERROR with its toString.
        final FileSystemMessages messages = new FileSystemMessages();

        if (vfsService != null) {
            try {
                vfsService.refreshFileSystem(request.getUserIdentity(), messages);
            } catch (RefreshFileSystemException e) {
                messages.addMessage(Severity.ERROR, "web.page.apps.refreshFs.exception", new Object[] {e.toString()});
            }
        }
        return messages;
    }

    /**
     * Feeds one row per application to the grid. The iterator is created once in the constructor,
     * so a second createRows call adds no rows.
     */
    private class ApplicationsProvider implements IRowProvider {

        private Iterator<IServiceApp> it;
        private String locationPrefix;

        public ApplicationsProvider(final IServiceApp[] applications, final String locPrefix) {
            List<IServiceApp> apps = Arrays.asList(applications);
            it = apps.iterator();
            locationPrefix = locPrefix;
        }

        public void createRows(final IRowCreator rc) {
            while (it.hasNext()) {
                IServiceApp app = it.next();

                Link l = new Link();
                l.setText(app.getName());
                // The target is the page prefix, a slash, the escaped app name and a trailing
                // slash; the trailing slash is what lets doGetItem append "services" directly.
                l.setLinkTo(locationPrefix + "/" + PathElementEscaper.escapeElement(app.getName()) + "/");
                Table.TableRow tr = rc.createRow();
                tr.addCell().getContainer().add(l);
            }
        }

    }

    /**
     * {@inheritDoc}.
     */
    public void doGet(final Object element, final IWebRequest request, final Container container, final IMessageResources res) {
        // A plain GET renders the list with no messages.
        doGet(element, request, container, res, null);
    }

    private void doGet(final Object element, final IWebRequest request, final Container container,
            final IMessageResources res, final FileSystemMessages msg) {
        IOnlineEngine online = (IOnlineEngine)element;
        IServiceApp[] applications = online.listServiceApps();

        String pageLocationPrefix = getPageLocationPrefix(request);

        // A null or empty app array shows the no-apps section instead of the grid.
        if (applications == null || applications.length == 0) {
            container.addSection("$#web.page.apps.noAppsTitle#$",
                    new Paragraph("$#web.page.apps.noAppsMessage#$"));
        } else {
            Section section = container.addSection("$#web.page.apps.runningTitle#$",
                                new Paragraph("$#web.page.apps.runningMessage#$"));
            Container c = section.getContainer();

            Grid g2 = new Grid();
            Table.TableHeader th = g2.addTableHeader();
            th.addCell("$#web.page.apps.tableTitle#$");

            HeaderRowPresenter hp = new HeaderRowPresenter();
            g2.setRowPresenter(hp);
            g2.setRowProvider(new ApplicationsProvider(applications, pageLocationPrefix));
            c.add(g2);
        }

        // The paragraph is always added: each message on its own line, then the reload button.
        Paragraph p = container.addParagraph();
        if (msg != null) {
            for (FileSystemMessage m : msg.getMessages()) {
                p.getContainer().addText(m.getMessage(res));
                p.getContainer().addLineBreak();
            }
        }
        p.getContainer().add(new FormSubmitButton("reload", "$#web.page.apps.reloadSvc.button#$"));

        // Refresh is offered only when the service exists and allows this user.
        if (vfsService != null && vfsService.isAllowedRefreshFileSystem(request.getUserIdentity())) {
            p.getContainer().add(new FormSubmitButton("refresh", "$#web.page.apps.refreshFs.button#$"));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void doGetItem(final Object element, final IWebRequest request, final Container c, final IMessageResources res) {

        // Relies on the request path ending with a slash, as the app links do, so "services"
        // becomes the next path element.
        final String location = request.getPath() + "services";

        try {
            request.sendRedirect(location);
        } catch (Exception e) {
            // Any failure to redirect falls back to rendering the applications list from the
            // engine rather than the selected app.
            doGet(onlineEngine, request, c, res);
        }
    }
}
