/*
 * Shows and edits the logging setup of a LoggingComponentInstance as a web console page: logging
 * rules, appender factories, log history size and a save action. doGet first applies delete
 * actions taken from query parameters, then renders every section from the component's log writer,
 * so the tables already reflect the deletion. doPost first lets a JsTreeHelper answer tree data
 * requests, handles rule creation with a redirect, and otherwise applies the history or save
 * action and re-renders through doGet. The logger tree is served by the inner LoggerDataProvider,
 * whose node ids are logger names; the first element of a tree trace stands for the root and is
 * dropped before the trace is used as a rule trace. LoggingConfigException from any action is
 * caught and shown as a page error message.
 */
package com.garnolor.dqc.web.logging;

import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.config.LoggingConfigBean;
import com.garnolor.dqc.commons.logging.config.LoggingRule;
import com.garnolor.dqc.commons.logging.factories.ILogAppenderFactory;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Button;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormCombo;
import com.garnolor.dqc.web.page.elements.FormLabel;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.IJsTreeDataProvider;
import com.garnolor.dqc.web.page.elements.JsTreeHelper;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Web console module that provides logging configuration.
 * 
 */
public class LoggingSetupStep extends HierarchicalPageStepBase {

    /** Request parameter carrying the action. */
    private static final String ACTION_ID = "action";
    
    /**
     * Value of the action query parameter set by rule delete links; the id parameter then carries
     * the rule's map key.
     */
    private static final String ACTION_DELETE_RULE = "deleteRule";
    
    /**
     * actionId posted by the create-rule dialog; doPost handles it through processCreateRule
     * instead of re-rendering.
     */
    private static final String ACTION_CREATE_RULE = "createRule";
    
    /**
     * actionId of the submit button in the history section; the new size comes from the size
     * field.
     */
    private static final String ACTION_HISTORY = "history";
    
    private static final String ACTION_DELETE_APPENDER = "deleteAppender";
    
    /**
     * actionId of the save button, which writes the current appenders and rules through
     * saveConfiguration.
     */
    private static final String ACTION_SAVE = "save";
    
    /**
     * The JsTreeHelper built in doPost and the one built in createCreateRuleDialog both use this
     * id.
     */
    private static final String TREE_LOG_STRUCTURE_ID = "tLogStructure";
    
    /** Logging component. */
    private LoggingComponentInstance loggingComponent;
    
    /**
     * Creates a new LoggingSetupStep.
     * @param loggingComponent logging
     */
    public LoggingSetupStep(LoggingComponentInstance loggingComponent) {
        this.loggingComponent = loggingComponent;
    }

    @Override
    public String getLabel(Object element, IMessageResources res) {
        // The label is a fixed message key and does not depend on element.
        return "$#web.page.loggingSetup.title#$";
    }

    @Override
    public Object getObject(Object parentObject) {
        // The page has no backing object of its own; all data is read from loggingComponent.
        return "";
    }

    @Override
    public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) {
        
        // Deletions run before any rendering, so the tables built below show the state after
        // removal.
        try {
            String action = request.getParameter(ACTION_ID);
            if (ACTION_DELETE_RULE.equals(action)) {
                // A missing or non-numeric id surfaces as LoggingConfigException and is shown as
                // an error while the page still renders.
                removeLoggingRule(request.getParameter("id"));
            } else if (ACTION_DELETE_APPENDER.equals(action)) {
                // removeAppender declares no LoggingConfigException, so only rule deletion can
                // reach the catch below.
                removeAppender(request.getParameter("id"));
            }
        } catch (LoggingConfigException e) {
            container.addErrorMessage(e.getMessage(), null);
        }
        
        // Factories and rules are read after the action above, so a deleted entry no longer
        // appears.
        Collection<ILogAppenderFactory> factories = loggingComponent.getLogWriter().getAppenderFactories();
        Map<Integer, LoggingRule> loggingRules = loggingComponent.getLogWriter().getLoggingRules();
        displayLogRules(container, res, loggingRules, factories);
        displayLogAppenders(container, res, factories);
        displayHistorySettings(container, res, loggingComponent.getLogWriter().getLogHistory().getMaxSize());
        displaySaveButton(container, res);
    }

    @Override
    public void doPost(Object element, IWebRequest request, String actionId, Container container, IMessageResources res) {
        
        // A new helper is built on every post; when processTreeDataRequest returns true it has
        // answered a tree data request and nothing else is rendered.
        JsTreeHelper<ILogger> treeHelper = new JsTreeHelper<ILogger>(TREE_LOG_STRUCTURE_ID, createDataProvider());
        
        if (treeHelper.processTreeDataRequest(request, res)) {
            return;
        }
        
        if (ACTION_CREATE_RULE.equals(actionId)) {
            // The node id trace starts at the tree root, so it is shortened before use; for
            // example ["tr_root_el", "com", "garnolor"] becomes ["com", "garnolor"].
            String[] trace = adaptTreeTraceToLogTrace(treeHelper.readNodeId(request));
            
            // processCreateRule ends with a redirect, so doGet is not called here.
            processCreateRule(trace,request,container,res);
            return;
        }
        
        try {
            if (ACTION_HISTORY.equals(actionId)) {
                // A non-numeric or missing size becomes LoggingConfigException in setHistorySize.
                setHistorySize(request.getParameter("size"));
            } else if (ACTION_SAVE.equals(actionId)) {
                saveConfiguration();
            }
        } catch (LoggingConfigException e) {
            container.addErrorMessage(e.getMessage(), null);
        }
        
        // After any other post the normal page is rendered again, with errors added above already
        // in the container.
        doGet(element, request, container, res);
    }
    
    /**
     * The provider gets one root, the engine's logger structure.
     */
    private LoggerDataProvider createDataProvider() {
        List<ILogger> roots = new ArrayList<ILogger>();
        roots.add(loggingComponent.getLoggingEngine().getLoggerStructure());
        return new LoggerDataProvider(roots);
    }
    
    /**
     * Drops the first element; a null trace or one of length 0 or 1 yields an empty array, which
     * names the root logger itself.
     */
    private String[] adaptTreeTraceToLogTrace(String[] trace) {
        if (trace != null && trace.length >1) {
            String[] tmp = new String[trace.length - 1];
            System.arraycopy(trace, 1, tmp, 0, trace.length - 1);
            return tmp;
        } else return new String[0];
    }
    
    private void processCreateRule(String[] trace, IWebRequest request, Container container, IMessageResources res) {
        
        // trimToNull makes blank values count as missing.
        String levelParam = StringUtil.trimToNull(request.getParameter("level"));
        String appender = StringUtil.trimToNull(request.getParameter("appender"));
        
        // Errors are collected without returning early, so a missing appender and a missing or
        // invalid level are all reported together.
        if (appender == null) {
            container.addErrorMessage("$#web.page.loggingSetup.createRule.missingAppender#$", null);
        }
        Level level = null;
        if (levelParam == null) {
            container.addErrorMessage("$#web.page.loggingSetup.createRule.missingRule#$", null);
        } else {
            try {
                // Any exception from Level.valueOf, such as an unknown name, is reported with the
                // localized invalid-level title and detail.
                level = Level.valueOf(levelParam);
            } catch (Exception e) {
                String title = res.getMessage("$#web.page.loggingSetup.createRule.invalidLevelTitle#$");
                String detail = res.getMessage("$#web.page.loggingSetup.createRule.invalidLevelDetail#$");
                container.addErrorMessage(title, detail);
            }
        }
        
        // The rule is created only when both level and appender are valid; an empty trace creates
        // a rule for the root logger.
        if (trace != null && level != null && appender != null) {
            loggingComponent.getLogWriter().createLoggingRule(trace, level, appender);
        }

        try {
            // send redirect to delete POST data and refresh page
            request.sendRedirect(request.getPath());
        } catch (Exception e) {
            // The checked exception from sendRedirect is wrapped so doPost need not declare it.
            throw new WrappingRuntimeException(e);
        }
    }
    
    /**
     * Display logging rules table with delete buttons.
     * @param container container
     * @param res message resources
     * @param loggingRules defined logging rules
     * @param factories defined appender factories
     */
    private void displayLogRules(Container container, IMessageResources res, final Map<Integer, LoggingRule> loggingRules,
            Collection<ILogAppenderFactory> factories) {
        
        // The section holds the rules table and, after it, the create-rule button and dialog.
        Section section = container.addSection("$#web.page.loggingSetup.rulesTitle#$", null);
        
        Table table = section.getContainer().addTable();
        Table.TableHeader th = table.addTableHeader();
        th.addCell("$#web.page.loggingSetup.ruleTrace#$");
        th.addCell("$#web.page.loggingSetup.ruleLevel#$");
        th.addCell("$#web.page.loggingSetup.ruleAppender#$");
        th.addCell("$#web.page.loggingSetup.ruleActions#$");
        
        // The raw Entry array needs an unchecked conversion, since generic arrays cannot be
        // created directly.
        @SuppressWarnings("unchecked")
        Entry<Integer, LoggingRule>[] list = loggingRules.entrySet().toArray(new Entry[loggingRules.size()]);
        // Rows are ordered by appender name, then by trace compared element by element.
        Arrays.sort(list, new Comparator<Entry<Integer, LoggingRule>>() {
            @Override
            public int compare(Entry<Integer, LoggingRule> o1, Entry<Integer, LoggingRule> o2) {
                LoggingRule rule1 = o1.getValue();
                LoggingRule rule2 = o2.getValue();

                int cmp = rule1.getAppender().compareTo(rule2.getAppender());
                return cmp != 0 ? cmp : compareTrace(rule1.getTrace(), rule2.getTrace());
            }

            // When one trace is a prefix of the other the shorter sorts first; ["a"] against ["a",
            // "b"] gives 1 - 2 = -1.
            private int compareTrace(String[] trace1, String[] trace2) {
                for (int i = 0; i < trace1.length && i < trace2.length; i++) {
                    int cmp = trace1[i].compareTo(trace2[i]);
                    if (cmp != 0) {
                        return cmp;
                    }
                }
                return trace1.length - trace2.length;
            }
        });
        for (Entry<Integer, LoggingRule> entry : list) {
            // The map key, not the row position, goes into the delete link, so sorting does not
            // change which rule gets removed.
            Integer index = entry.getKey();
            LoggingRule rule = entry.getValue();
            
            Table.TableRow tr = table.addTableRow();
            tr.addCell(rule.getTraceAsString());
            tr.addCell(rule.getLevel().toString());
            tr.addCell(rule.getAppender());
            
            Container c = tr.addCell().getContainer();
            Link deleteLink = c.addLink();
            deleteLink.setLabel("$#web.page.loggingSetup.deleteRule#$");
            deleteLink.setLinkTo("?action=" + ACTION_DELETE_RULE + "&id=" + index);
        }
        
        createCreateRuleDialog(section.getContainer(), res);
    }
    
    /**
     * Names keep the iteration order of the factories collection and fill the appender combo.
     */
    private String[] createAppenderList(Collection<ILogAppenderFactory> factories) {
        List<String> list = new ArrayList<String>();
        for (ILogAppenderFactory factory : factories) {
            list.add(factory.getName());
        }
        
        return list.toArray(new String[list.size()]);
    }
    
    private void createCreateRuleDialog(Container container, IMessageResources res) {
        
        // Fixed level choices; index 0 in the combo makes DEBUG the default.
        final String[] levelList = new String[] {"DEBUG","INFO","WARNING","FATAL"};
        final String[] appenderList = createAppenderList(loggingComponent.getLogWriter().getAppenderFactories());
        
        // The button gets this id and the same id is passed to createDialog as the opener, linking
        // the button to the dialog.
        String openerId = "idOpenCreateRuleDialog";
        
        Paragraph p = container.addParagraph();
        Button b = new Button("button", "$#web.page.loggingSetup.createRule.title#$");
        b.setId(openerId);
        p.getContainer().add(b);
        
        // The anonymous subclass overrides createDialog to place the level and appender combos
        // below the logger tree; treeLabel is the value given to setTreeLabel.
        JsTreeHelper<ILogger> treeHelper = new JsTreeHelper<ILogger>(TREE_LOG_STRUCTURE_ID, createDataProvider()) {
            @Override
            protected Container createDialog(ILogger rootNode, IMessageResources res) {
                
                Container dialog = new Container();
                Table table = dialog.addTable();
                table.addCssClass("dialogTable");
                
                Table.TableRow tr = table.addTableRow();
                Table.TableCell tc = tr.addHeaderCell(treeLabel);
                tc.setAttribute("colspan", "2");
                
                tr = table.addTableRow();
                tc = tr.addCell();
                createTree(tc.getContainer(),res,rootNode);
                tc.setAttribute("colspan","2");
                
                tr = table.addTableRow();
                tr.addHeaderCell("$#web.page.loggingSetup.createRule.level#$");
                // The field names level and appender are the request parameters read by
                // processCreateRule.
                FormCombo fc = tr.addHeaderCell().getContainer().add(new FormCombo("level", levelList, 0));
                fc.addCssClass("fullWidth");
                
                tr = table.addTableRow();
                tr.addHeaderCell("$#web.page.loggingSetup.createRule.appender#$");
                fc = tr.addHeaderCell().getContainer().add(new FormCombo("appender", appenderList, 0));
                fc.addCssClass("fullWidth");
                
                return dialog;
            }
        };
        treeHelper.setDialogLabel("$#web.page.loggingSetup.createRule.title#$");
        treeHelper.setTreeLabel("$#web.page.loggingSetup.createRule.trace#$");
        treeHelper.setOkButtonLabel("$#wc.generic.create#$");
        
        ILogger rootNode = loggingComponent.getLoggingEngine().getLoggerStructure();
        // The dialog submits webConsoleForm with ACTION_CREATE_RULE, which doPost receives as
        // actionId.
        treeHelper.createDialog(p.getContainer(), "webConsoleForm", ACTION_CREATE_RULE, openerId, rootNode, res);
    }
    
    private void displayLogAppenders(Container container, IMessageResources res, 
            Collection<ILogAppenderFactory> factories) {
        
        Section section = container.addSection("$#web.page.loggingSetup.appendersTitle#$", null);
        
        Table table = section.getContainer().addTable();
        Table.TableHeader th = table.addTableHeader();
        th.addCell("$#web.page.loggingSetup.appenderName#$");
        th.addCell("$#web.page.loggingSetup.appenderDesctiption#$");
        th.addCell("$#web.page.loggingSetup.appenderActions#$");
        
        for (ILogAppenderFactory factory : factories) {
            Table.TableRow tr = table.addTableRow();
            tr.addCell(factory.getName());
            // The factory's toString output serves as its description.
            tr.addCell(factory.toString());
            
            Link delLink = tr.addCell().getContainer().addLink();
            delLink.setLabel("$#web.page.loggingSetup.appenderDelete#$");
            // The id is the factory name, which doGet passes unchanged to removeAppender.
            delLink.setLinkTo("?action="+ACTION_DELETE_APPENDER +"&id=" + factory.getName());
        }
        
        Link link = section.getContainer().addLink();
        link.setLabel("$#web.page.loggingSetup.createAppender#$");
        // Relative link to the appender creation page.
        link.setLinkTo("createAppender");
    }
    
    private void displayHistorySettings(Container container, IMessageResources res, int maxHistory) {
        Section section = container.addSection("$#web.page.loggingSetup.historyTitle#$", null);
        section.getContainer().add(new FormLabel("$#web.page.loggingSetup.historyMaxSize#$: ", "size")).addCssClass("labelInput");
        // The field is named size, the parameter setHistorySize reads, and shows the current
        // maximum.
        section.getContainer().add(new FormTextField("size", String.valueOf(maxHistory))).setLocalCssStyle("width:40pt");
        section.getContainer().add(new FormSubmitButton(ACTION_HISTORY, "$#web.page.loggingSetup.setHistorySize#$"));
    }
    
    private void displaySaveButton(Container container, IMessageResources res) {
        
        Paragraph p = container.addParagraph();
        p.getContainer().add(new FormSubmitButton(ACTION_SAVE, "$#web.page.loggingSetup.saveConfiguration#$"));
    }
    
    /**
     * Integer.valueOf throws NumberFormatException for null as well as for non-numeric text, so
     * both become LoggingConfigException.
     */
    private void removeLoggingRule(String index) throws LoggingConfigException {
        try {
            loggingComponent.getLogWriter().removeLoggingRule(Integer.valueOf(index));
        } catch (NumberFormatException e) {
            throw new LoggingConfigException(e.getMessage());
        }
    }
    
    private void removeAppender(String name) {
        loggingComponent.getLogWriter().removeAppender(name);
    }
    
    private void setHistorySize(String historySize) throws LoggingConfigException {
        try {
            loggingComponent.getLogWriter().getLogHistory().setMaxSize(Integer.valueOf(historySize));
        } catch (NumberFormatException e) {
            throw new LoggingConfigException(e.getMessage());
        }
    }
    
    /**
     * Takes a snapshot of the current appender factories and rules into a LoggingConfigBean and
     * hands it to the component.
     */
    private void saveConfiguration() throws LoggingConfigException {
        Collection<ILogAppenderFactory> factories = loggingComponent.getLogWriter().getAppenderFactories();
        Collection<LoggingRule> loggingRules = loggingComponent.getLogWriter().getLoggingRules().values();
        
        LoggingConfigBean configBean = new LoggingConfigBean();
        configBean.setAppenders(factories.toArray(new ILogAppenderFactory[factories.size()]));
        configBean.setLoggingRules(loggingRules.toArray(new LoggingRule[loggingRules.size()]));
        
        try {
            loggingComponent.saveConfigBean(configBean);
        } catch (Exception e) {
            // Any failure while saving is rethrown as LoggingConfigException so doPost shows it as
            // a page error.
            throw new LoggingConfigException(e.getMessage(), e);
        }
    }
    
    /** Data provider for logger structure. */
    private class LoggerDataProvider implements IJsTreeDataProvider<ILogger> {

        /**
         * Top-level nodes returned when getChildren is called with null.
         */
        private Collection<ILogger> roots;
        
        /**
         * Creates a new LoggerDataProvider.
         * @param roots roots
         */
        public LoggerDataProvider(Collection<ILogger> roots) {
            this.roots = roots;
        }

        @Override
        public ILogger getChild(ILogger parent, String id) {
            // Looks a child up by exact name among the parent's direct children; a null parent or
            // id, or no match, yields null.
            if (parent == null || id == null) {
                return null;
            }
            
            for (ILogger logger : parent.getChildren()) {
                if (id.equals(logger.getName())) {
                    return logger;
                }
            }
            
            return null;
        }

        @Override
        public Collection<ILogger> getChildren(ILogger element) {
            
            List<ILogger> kids;
            
            // A null element means the top level; both branches copy into a new list so sorting
            // never changes roots or the logger's own children.
            if (element == null) {
                kids = new ArrayList<ILogger>(roots);
            } else {
                kids = new ArrayList<ILogger>(element.getChildren());
            }
            
            // Children are shown in case-insensitive name order.
            Collections.sort(kids, new Comparator<ILogger>() {
                @Override
                public int compare(ILogger o1, ILogger o2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
                }
            });
            
            return kids;
        }

        @Override
        public String getId(ILogger object) {
            // A logger with a blank name, the root, gets the fixed id tr_root_el, which is the
            // first trace element that adaptTreeTraceToLogTrace removes.
            String name = StringUtil.trimToNull(object.getName());
            return name != null ? name : "tr_root_el";
        }

        @Override
        public String getLabel(ILogger object) {
            String name = StringUtil.trimToNull(object.getName());
            // The root logger's empty name is displayed as <root>.
            return name != null?name:"<root>";
        }

        @Override
        public boolean isSelectable(ILogger object) {
            // Every node, the root included, can be picked; picking the root leads to a rule with
            // an empty trace.
            return true;
        }

        @Override
        public ILogger findNode(String[] trace) {
            
            // The search starts from the engine's current logger structure, not from the roots
            // given to the constructor.
            ILogger logger = loggingComponent.getLoggingEngine().getLoggerStructure();
            
            // A null or empty trace finds nothing; the root is reached only through a one-element
            // trace.
            if (trace == null || trace.length == 0) {
                return null;
            }
            
            // The leading root id is dropped; ["tr_root_el", "com"] becomes ["com"], and
            // ["tr_root_el"] becomes empty, so the loop is skipped and the root is returned.
            trace = adaptTreeTraceToLogTrace(trace);
            for (String name : trace) {
                ILogger next = null;
                for (ILogger child : logger.getChildren()) {
                    if (name.equals(child.getName())) {
                        next = child;
                        break;
                    }
                }
                // Each step moves to the first child whose name matches exactly; if none matches,
                // the search stops and returns null.
                logger = next;
                if (logger == null) {
                    return logger;
                }
            }

            return logger;
        }
        
    }
}
