package com.garnolor.dqc.online.wsat;

import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.online.WSHelper;
import com.garnolor.dqc.online.soap.SoapException;
import com.garnolor.dqc.online.soap.SoapUtil;
import com.garnolor.dqc.online.soap.xml.AddressType;
import com.garnolor.dqc.online.soap.xml.CoordinationContextType;
import com.garnolor.dqc.online.soap.xml.ISoapMessage;
import com.garnolor.dqc.online.soap.xml.SoapHeader;
import com.garnolor.dqc.online.soap.xml.SoapMessage;
import com.garnolor.dqc.online.transaction.InMemoryTransactionMonitor;
import com.garnolor.dqc.online.wsat.message.RegisterMessage;
import com.garnolor.dqc.online.wsat.message.RegisterResponseType;
import com.garnolor.dqc.online.wsat.message.WsatReplyMessage;
import com.garnolor.dqc.online.wsat.message.WsatRequestMessage;
import com.garnolor.dqc.server.ServerRuntimeException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.dqc.web.IListenerProxy;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.WebServerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Handles all messages received from every participant in the Web Service Atomic Transaction.
 * It also provides the implementation of the participant proxy.
 */
public class WsatParticipantProxyInstance extends BaseServerComponentInstance implements IWebRequestHandler,
        IWsatParticipantProxy {

    private static boolean DEBUG = false;

    /** Supported commands (soap header). */
    public static final int CMD_NONE = 0;
    public static final int CMD_PREPARE = 1;
    public static final int CMD_COMMIT = 2;
    public static final int CMD_ROLLBACK = 3;
    public static final int CMD_REGISTER_RESPONSE = 4;
    /** Supported commands (Wsat protocol specific).
     * (from Web Services Atomic Transaction (WS AtomicTransaction) specification
     * */
    public static final String WSAT_CMD_PREPARE = "http://schemas.xmlsoap.org/ws/2004/10/wsat/Prepare";
    public static final String WSAT_CMD_COMMIT = "http://schemas.xmlsoap.org/ws/2004/10/wsat/Commit";
    public static final String WSAT_CMD_ROLLBACK = "http://schemas.xmlsoap.org/ws/2004/10/wsat/Rollback";
    public static final String WSAT_REGISTER_RESPONSE = "http://schemas.xmlsoap.org/ws/2004/10/wscoor/RegisterResponse";

    /**
     * WsatParticipantProxy service paths.
     * Requester path is used by the proxy and the participant uses the Participant path.
     */
    private static final String wsatRequesterPath = "/RegistrationRequester";
    private static final String wsatParticipantPath = "/ATParticipant";

    /** Listeners the proxy handler is registered to. */
    private String listeners = "all";
    /** Listener proxy for processing operations on listeners. */
    private IListenerProxy listenerProxy;
    /** Transaction Monitor - manages transaction's contexts and statuses. */
    private ITransactionMonitor tm;

    /** URI of the proxy registration requester. */
    private String proxyUri;
    /** Location - subpath of an URL, where proxy will be available. */
    private String location;

    /**
     * Initailizes the instance.
     *
     * @param serverConfig server configuration
     * @param logger execution logger
     * @param configBean configuration of the proxy
     * @throws ConfigException configuration exception
     */
    public WsatParticipantProxyInstance(IServerConfig serverConfig, ILogger logger, WsatParticipantProxy configBean)
            throws ConfigException {
        super(configBean, logger);
        location = configBean.getLocation();

        // get http dispatcher
        ServiceRegistry registry = serverConfig.getServiceRegistry();
        IHttpDispatcher httpDispatcher = registry.findService(IHttpDispatcher.class);
        if (httpDispatcher == null) {
            throw new RuntimeException("Cannot find the HttpDispatcher");
        }
        // create listener proxy
        try {
            listenerProxy = httpDispatcher.createListenerProxy(listeners);
        } catch (ServerRuntimeException e) {
            throw new ConfigException(e.getMessage(), e);
        }
        // register itself
        registry.registerService(IWsatParticipantProxy.class, this);

        tm = registry.findService(ITransactionMonitor.class);
        if (tm == null) {
            tm = new InMemoryTransactionMonitor();
            registry.registerService(ITransactionMonitor.class, tm);
        }
    }

    /**
     * Adds handlers to web requests.
     */
    public void start() {
        listenerProxy.addHandler(location, false, this);
        if (proxyUri == null) {
            StringBuilder uri = new StringBuilder();
            uri.append(listenerProxy.findListenerUrl(null));
            uri.append(location);
            uri.append(wsatRequesterPath);
            proxyUri = uri.toString();
        }
    }

    /**
     * Unregister the wsat proxy listener.
     */
    public void stop() {
        listenerProxy.removeHandler(location);
    }

    /**
     * Handles the SOAP requests, creates a SOAP message and calls appropriate methods.
     *
     * @param request web request
     * @return true if the request was handled; otherwise false
     *
     * @throws IOException IO Exception
     */
    public boolean handleRequest(IWebRequest request) throws IOException {
        if ("POST".equals(request.getMethod())) {
            try {
                InputStream is = request.getInputStream();
                Element soapEnv = XmlDomUtil.createRootElementFromStream(is);
                if (DEBUG) {
                    try {
                        StringWriter writer = new StringWriter();
                        XmlPrinter.write(soapEnv.getOwnerDocument(), "UTF-8", writer, true);
                        getLogger().debug(writer.toString());
                    } catch (IOException e) {
                        getLogger().fatal("Cannot write log", e);
                    }

                }
                SoapMessage message = new SoapMessage("http://schemas.xmlsoap.org/soap/envelope/");
                message.initFromXml(soapEnv);

                try {
                    int command = getCommand(request, message);
                    switch (command) {
                        case CMD_PREPARE:
                            handlePrepare(message, request);
                            return true;
                        case CMD_COMMIT:
                            handleCommit(message, request);
                            return true;
                        case CMD_ROLLBACK:
                            handleRollback(message, request);
                            return true;
                        case CMD_REGISTER_RESPONSE:
                            handleRegisterResponse(message, request);
                            return true;
                        default:
                            getLogger().warn(
                                    "Received unknown command: " + request.getRequestHeader("SOAPAction"));
                            break;
                    }
                } catch (SoapException e) {
                    Document doc = XmlDomUtil.createNewDocument();
                    Element soapHeader = doc.createElement("soap:Header");
                    Element wsaAction = XmlDomUtil.appendNewElement(soapHeader, "wsa:Action");
                    wsaAction.setAttribute("xmlns:wsa", "http://schemas.xmlsoap.org/ws/2004/08/addressing");
                    XmlDomUtil.appendText(wsaAction, "http://schemas.xmlsoap.org/ws/2004/08/wsat/fault");
                    e.setSoapHeader(soapHeader);
                    SoapUtil.replySoapFault(request, e, SoapVersion.SOAP12);
                    return true;
                }
            } catch (SAXException e) {
                getLogger().fatal(e.toString());
                WebServerUtil.reportError(request, e);
            }
        } else {
            // reply OK
            request.setResponseStatus(200, "OK");
            request.getOutputStream();
            Writer w = new OutputStreamWriter(request.getOutputStream(), StandardCharsets.UTF_8);
            w.write(BrandingConstants.VENDOR_PRODUCT_NAME
                    + " Web Service Container - Web Service Atomic Transaction (WSAT) layer");
            w.close();
            return true;
        }
        return false;
    }

    ////////////////////////
    // IWsatParticipantProxy implementation

    /**
     * Registers the participant at the Coordinator: sends the RegisterRequest
     * and waits for the registration response.
     *
     * @param participant Participant (must be local)
     * @param coorCtx coordination context, which will be added to the transaction.
     *
     * @throws TransactionException transaction exception
     */
    @Override
    public void registerParticipant(IWsatParticipant participant, CoordinationContextType coorCtx)
            throws TransactionException {


        try {
            // check if we are supporting the transaction protocol
            String coorType = coorCtx.getCoordinationType();
            if (!coorType.equals("http://schemas.xmlsoap.org/ws/2004/10/wsat")) {
                throw new SoapException(
                        SoapException.SENDER,
                        SoapException.CLIENT,
                        "Cannot register participant. Unsupported coordination type: " + coorType);
            }

            // get participant context
            ParticipantContext partCtx = new ParticipantContext();
            partCtx.setCoordinationContext(coorCtx);
            participant.setParticipantContext(partCtx);

            // register participant
            try {
                registerRequest(participant);
                participant.waitForRegistrationResponse();
            } catch (Exception e) {
                throw new SoapException(SoapException.SENDER, SoapException.CLIENT,
                        "Cannot register participant", e);
            }
            if (participant.getStatus() != TransactionStatus.ACTIVE) {
                throw new SoapException(
                        SoapException.SENDER,
                        SoapException.WSAT_INCONSISTENT_INTERNAL_STATE,
                        "Cannot register participant. status != ACTIVE");
            }
        } catch (SoapException e) {
            throw new TransactionException(e.getMessage(), e);
        }
    }

    /**
     * Sends RegisterRequest to the coordinator.
     * The registration needs to be confirmed by a reply from the Coordinator.
     *
     * @param participant participant
     *
     * @throws IOException IO Exception
     */
    @Override
    public void registerRequest(IWsatParticipant participant) throws IOException {
        String protocolId = "http://schemas.xmlsoap.org/ws/2004/10/wsat/Durable2PC";

        // create references paramters for registration (they identifies the participant)
        Document doc = XmlDomUtil.createNewDocument();
        Element eParticipantId = doc.createElementNS("http://www.vendor.example/wsdl/Purity", "purity:ParticipantId");
        eParticipantId.setAttribute("xmlns:purity", "http://www.vendor.example/wsdl/Purity");
        eParticipantId.appendChild(doc.createTextNode(participant.getUniqueId()));

        // create the requester and participant protocol service.
        AddressType requester = new AddressType(proxyUri + wsatRequesterPath);
        requester.setRefParams(new Element[] {eParticipantId});
        AddressType partProtoSvc = new AddressType(proxyUri + wsatParticipantPath);
        partProtoSvc.setRefParams(new Element[] {eParticipantId});

        // set participant protocol service and the chosen protocol
        ParticipantContext partCtx = participant.getParticipantContext();
        partCtx.setProtocolIdentifier(protocolId);
        partCtx.setParticipantProtoSvc(partProtoSvc);

        // obtain the coordinator
        CoordinationContextType coorCtx = partCtx.getCoordinationContext();
        String recipient = coorCtx.getRegistrationService().getAddress();

        // create a message
        ISoapMessage message = new RegisterMessage(recipient, requester, partCtx);

        // send the message
        CommonHttpClient client = new CommonHttpClient();
        try {
            HttpClientResponse response = SoapUtil.writeRequest(client, message);
            response.close();
            // TODO handle response errors, see spec. for possible responses to RegisterRequest
        } catch (HttpClientException e) {
            throw new IOException(e.toString());
        } catch (RequestTimeoutException e) {
            throw new IOException(e.toString());
        } finally {
            client.dispose();
        }
    }

    /**
     * Handles a register response.
     *
     * @param message soap m essage
     * @param request web request
     * @throws IOException IO Exception
     * @throws SoapException soap exception
     */
    private void handleRegisterResponse(SoapMessage message, IWebRequest request) throws IOException, SoapException {
        // receive parameters
        SoapHeader rcvdHeader = message.getSoapHeader();
        String partId = extractParticipantId(rcvdHeader);
        if (partId == null) {
            throw new SoapException(SoapException.SENDER, SoapException.WSAT_INVALID_STATE,
                    "Missing ParticipantID in SOAP Header");
        }
        // try to get identified participant
        IWsatParticipant participant = (IWsatParticipant) tm.getTransaction(partId);
        if (participant == null) {
            throw new SoapException(SoapException.SENDER, SoapException.WSAT_INVALID_STATE,
                    "Registration failed. Cannot find participant with ParticipantID: " + partId);
        }

        // get body child element
        Element[] data = message.getSoapBody().getData();
        if (data.length != 1) {
            throw new SoapException(
                    SoapException.SENDER,
                    SoapException.CLIENT,
                    "Exactly one SoapBody child element is expected, but received " + data.length);
        }
        RegisterResponseType regResponse = new RegisterResponseType(data[0]);
        // process the registration response, obtain a reply message
        ReplyMsgType reply = registerResponse(participant, regResponse.getCoordinatorProtoSvc());
        if (reply == ReplyMsgType.OK) {
            WSHelper.replyOk(request);
        } else if (reply == ReplyMsgType.INVALID_STATE) {
            // participant was in an invalid state for this message
            throw new SoapException(SoapException.SENDER, SoapException.WSAT_INVALID_STATE,
                    "Received invalid message to current participant's state.");
        }
    }

    /**
     * Handles prepare message in soap header.
     * (1st phase of 2 phase commit protocol)
     *
     * @param message Soap message
     * @param request HTTP request
     * @throws IOException IO exception
     */
    private void handlePrepare(SoapMessage message, IWebRequest request) throws IOException {
        // get participantId for identificatio of participant on Proxy.
        SoapHeader rcvdHeader = message.getSoapHeader();
        String participantId = extractParticipantId(rcvdHeader);
        // prepare the participant
        ReplyMsgType replyMsg = prepare(participantId);
        if (replyMsg == ReplyMsgType.COORD_CONTEXT_EXPIRED) {
            // the expired participant has been rolled back
            replyMsg = ReplyMsgType.ABORTED;
        }
        if (replyMsg == ReplyMsgType.OK) {
            WSHelper.replyOk(request);
        } else if ((replyMsg == ReplyMsgType.ABORTED) || (replyMsg == ReplyMsgType.PREPARED)) {
            WSHelper.replyOk(request);
            // send the reply message to replyTo participant
            String recipient = rcvdHeader.getReplyTo().getAddress();
            IWsatParticipant participant = (IWsatParticipant) tm.getTransaction(participantId);
            ParticipantContext partCtx = participant != null ? participant.getParticipantContext() : null;
            ISoapMessage msg = new WsatReplyMessage(recipient, replyMsg, rcvdHeader, partCtx);
            CommonHttpClient client = new CommonHttpClient();
            try {
                HttpClientResponse response = SoapUtil.writeRequest(client, msg);
                response.close();
            } catch (HttpClientException e) {
                throw new IOException(e.toString());
            } catch (RequestTimeoutException e) {
                throw new IOException(e.toString());
            } finally {
                client.dispose();
            }
        }
    }

    /**
     * Handles commit soap message, replies with prepare, aborting or
     * committed message
     *
     * @param message soap message
     * @param request web request
     * @throws IOException IO exception
     * @throws SoapException soap exception
     */
    private void handleCommit(SoapMessage message, IWebRequest request) throws IOException, SoapException {
        // get participantId for identificatio of participant on Proxy.
        SoapHeader rcvdHeader = message.getSoapHeader();
        String participantId = extractParticipantId(rcvdHeader);
        ParticipantContext partCtx = null;
        IWsatParticipant participant = (IWsatParticipant) tm.getTransaction(participantId);
        if (participant != null) {
            partCtx = participant.getParticipantContext();
        }
        // commit the participant transaction
        ReplyMsgType replyMsg = commit(participantId);
        if (replyMsg == ReplyMsgType.COORD_CONTEXT_EXPIRED) {
            // the expired participant has been rolled back, it cannot commit
            replyMsg = ReplyMsgType.INCONSISTENT_INTERNAL_STATE;
        }
        if (replyMsg == ReplyMsgType.OK) {
            WSHelper.replyOk(request);

        } else if (replyMsg == ReplyMsgType.COMMITTED) {
            WSHelper.replyOk(request);
            // send committed message to replyTo participant
            String recipient = rcvdHeader.getReplyTo().getAddress();
            ISoapMessage msg = new WsatReplyMessage(recipient, replyMsg, rcvdHeader, partCtx);
            CommonHttpClient client = new CommonHttpClient();
            try {
                HttpClientResponse response = SoapUtil.writeRequest(client, msg);
                response.close();
            } catch (HttpClientException e) {
                throw new IOException(e.toString());
            } catch (RequestTimeoutException e) {
                throw new IOException(e.toString());
            } finally {
                client.dispose();
            }
        } else if (replyMsg == ReplyMsgType.INVALID_STATE) {
            // participant was in an invalid state for this message
            throw new SoapException(SoapException.SENDER, SoapException.WSAT_INVALID_STATE,
                    "Received invalid message to current participant's state.");
        } else if (replyMsg == ReplyMsgType.INCONSISTENT_INTERNAL_STATE) {
            // global consistency failure
            throw new SoapException(
                    SoapException.SENDER,
                    SoapException.WSAT_INCONSISTENT_INTERNAL_STATE,
                    "A global consistency failure has occurred. "
                            + "This is an unrecoverable condition.");
        }
    }

    /**
     * Handles rollback soap message, replies with aboted message.
     *
     * @param message soap message
     * @param request web request
     * @throws IOException IO exception
     * @throws SoapException soap exception
     */
    private void handleRollback(SoapMessage message, IWebRequest request) throws IOException, SoapException {
        // get participantId for identification of participant on Proxy.
        SoapHeader rcvdHeader = message.getSoapHeader();
        String participantId = extractParticipantId(rcvdHeader);

        // rollback the participant
        ReplyMsgType replyMsg = rollback(participantId);
        if (replyMsg == ReplyMsgType.COORD_CONTEXT_EXPIRED) {
            // the expired participant has been rolled back
            replyMsg = ReplyMsgType.ABORTED;
        }
        if (replyMsg == ReplyMsgType.OK) {
            WSHelper.replyOk(request);
        } else if (replyMsg == ReplyMsgType.ABORTED) {

            WSHelper.replyOk(request);
            // send aborted message to replyTo participant
            String recipient = rcvdHeader.getReplyTo().getAddress();
            IWsatParticipant participant = (IWsatParticipant) tm.getTransaction(participantId);
            ParticipantContext partCtx = participant != null ? participant.getParticipantContext() : null;
            ISoapMessage msg = new WsatReplyMessage(recipient, replyMsg, rcvdHeader, partCtx);
            CommonHttpClient client = new CommonHttpClient();
            try {
                HttpClientResponse response = SoapUtil.writeRequest(client, msg);
                response.close();
            } catch (HttpClientException e) {
                throw new IOException(e.toString());
            } catch (RequestTimeoutException e) {
                throw new IOException(e.toString());
            } finally {
                client.dispose();
            }

        } else if (replyMsg == ReplyMsgType.INCONSISTENT_INTERNAL_STATE) {
            /* global consistency failure */
            throw new SoapException(
                    SoapException.SENDER,
                    SoapException.WSAT_INCONSISTENT_INTERNAL_STATE,
                    "A global consistency failure has occurred. "
                            + "This is an unrecoverable condition.");
        }
    }

    /**
     * Sends the Aborted message to the coordinator.
     *
     * @param participant participant
     * @throws IOException IO exception
     */
    @Override
    public void abort(IWsatParticipant participant) throws IOException {
        ParticipantContext partCtx = participant.getParticipantContext();
        String recipient = partCtx.getCoordinatorProtoSvc().getAddress();
        ISoapMessage msg =
                new WsatRequestMessage(recipient, "Aborted", true, partCtx);
        CommonHttpClient client = new CommonHttpClient();
        try {
            HttpClientResponse response = SoapUtil.writeRequest(client, msg);
            response.close();
        } catch (HttpClientException e) {
            throw new IOException(e.toString());
        } catch (RequestTimeoutException e) {
            throw new IOException(e.toString());
        } finally {
            client.dispose();
        }
    }

    ////////////////////////

    /**
     * Parses the soap message action and returns the matching command constant.
     *
     * @param request http request
     * @param message soap message
     * @return action (one of CMD_COMIT, etc)
     * @throws SoapException soap exception
     */
    private int getCommand(IWebRequest request, SoapMessage message) throws SoapException {
        if (message.getSoapHeader() != null) {
            String action = trimQuotes(message.getSoapHeader().getAction());
            if (WSAT_CMD_PREPARE.equals(action)) {
                return CMD_PREPARE;
            } else if (WSAT_CMD_COMMIT.equals(action)) {
                return CMD_COMMIT;
            } else if (WSAT_CMD_ROLLBACK.equals(action)) {
                return CMD_ROLLBACK;
            } else if (WSAT_REGISTER_RESPONSE.equals(action)) {
                return CMD_REGISTER_RESPONSE;
            }
        }
        return CMD_NONE;
    }

    /**
     * Trims quotes from string.
     *
     * @param str string
     * @return trimmed string
     */
    private String trimQuotes(String str) {
        if (str == null) {
            return null;
        }
        int startIndex = 0;
        int endIndex = str.length() - 1;
        for (; startIndex <= endIndex
                && ((str.charAt(startIndex) == '"') || (str.charAt(startIndex) == '\'')); startIndex++) {
            ;
        }
        if (startIndex > 0) {
            for (; endIndex >= startIndex
                    && ((str.charAt(endIndex) == '"') || (str.charAt(endIndex) == '\'')); endIndex--) {
                ;
            }
        }
        return str.substring(startIndex, endIndex + 1);
    }

    /**
     * Getting a ParticipantID. The ParticipantID is passed as refParam. 
     * On the soap header are some non-local specific elements and values. 
     *
     * @param header soap header
     * @return participantId
     */
    private String extractParticipantId(SoapHeader header) {
        Element[] params = header.getRefParams();
        for (Element elem : params) {
            QName elemName = new QName(elem.getNamespaceURI(), elem.getLocalName());
            if (elemName.equals(new QName("http://www.vendor.example/wsdl/Purity", "ParticipantId"))) {
                return XmlDomUtil.getTextFromChilds(elem);
            }
        }
        return null;
    }

    /**
     * Answers the question if the transaction of this participant is still valid.
     *
     * @param participant participant to asses
     * @return true if participant has expired; otherwise false (still valid)
     */
    private boolean isExpired(IWsatParticipant participant) {
        Date expires =
                participant.getParticipantContext().getCoordinationContext().getExpires();
        return (((expires != null) && (expires.before(new Date()))));
    }

    /**
     * Registers the participant at the coordinator.
     *
     * @param coordinatorProtoService coordinator proto service
     * @param participant participant
     * @return reply status
     */
    private ReplyMsgType registerResponse(IWsatParticipant participant, AddressType coordinatorProtoService) {
        ReplyMsgType reply = ReplyMsgType.OK;
        if (participant.getStatus() == TransactionStatus.NONE) {
            participant.getParticipantContext().setCoordinatorProtoSvc(coordinatorProtoService);
            reply = ReplyMsgType.OK;
            participant.finishRegistration();
        } else {
            reply = ReplyMsgType.INVALID_STATE;
        }
        return reply;
    }

    /**
     * Prepares the participant.
     *
     * @param participantId id of a participant to prepare
     * @return the reply
     */
    private ReplyMsgType prepare(String participantId) {
        IWsatParticipant participant = (IWsatParticipant) tm.getTransaction(participantId);
        // participant never existed or it is deleted from the active participant list
        if (participant == null) {
            return ReplyMsgType.ABORTED;
        }
        // check if coordination context is expired
        if (isExpired(participant)) {
            try {
                participant.rollback();
            } catch (TransactionException e) {
                getLogger().fatal("Rollback of the transaction unsuccessfull", e);
            }
            return ReplyMsgType.COORD_CONTEXT_EXPIRED;
        }
        // participant is on valid position to prepare
        TransactionStatus status = participant.getStatus();
        ReplyMsgType reply = ReplyMsgType.OK;
        if (status.equals(TransactionStatus.NONE)) {
            reply = ReplyMsgType.ABORTED;
        } else if (status.equals(TransactionStatus.ACTIVE)) {
            // preparing the participant
            boolean success;
            try {
                success = participant.prepare();
            } catch (TransactionException e) {
                success = false;
                getLogger().fatal("First phase of 2PC commit protocol failed ", e);
            }
            if (success) {
                /* participant voted to commit */
                reply = ReplyMsgType.PREPARED;
            } else {
                reply = ReplyMsgType.ABORTED;
            }
        } else if (status.equals(TransactionStatus.PREPARING)) {
            reply = ReplyMsgType.OK;
        } else if (status.equals(TransactionStatus.PREPARED)) {
            reply = ReplyMsgType.PREPARED;
        } else if (status.equals(TransactionStatus.COMMITTING)) {
            reply = ReplyMsgType.OK;
        } else if (status.equals(TransactionStatus.ABORTING)) {
            reply = ReplyMsgType.ABORTED;
        }
        return reply;
    }

    /**
     * Takes transaction state with specified participandId to commit state.
     *
     * @param participantId id of the participant
     * @return reply status
     */
    private ReplyMsgType commit(String participantId) {
        IWsatParticipant participant = (IWsatParticipant) tm.getTransaction(participantId);
        // participant never existed or it is deleted from the active participant list
        if (participant == null) {
            return ReplyMsgType.COMMITTED;
        }
        // check if coordination context is expired
        if (isExpired(participant)) {
            try {
                participant.rollback();
            } catch (TransactionException e) {
                getLogger().fatal("Rollback of the transaction has not been successfull", e);
            }
            return ReplyMsgType.COORD_CONTEXT_EXPIRED;
        }
        // participant is on valid position to commit
        TransactionStatus status = participant.getStatus();
        ReplyMsgType reply = ReplyMsgType.OK;
        if (status.equals(TransactionStatus.NONE)) {
            reply = ReplyMsgType.COMMITTED;
        } else if (status.equals(TransactionStatus.ACTIVE) || status.equals(TransactionStatus.PREPARING)) {
            getLogger().warn(
                    "Cannot commit because prepare has not been called/finished. "
                            + "Replyed with 'Invalid state'.");
            reply = ReplyMsgType.INVALID_STATE;
            try {
                participant.rollback();
            } catch (TransactionException e) {
                reply = ReplyMsgType.INCONSISTENT_INTERNAL_STATE;
                getLogger().fatal("Cannot rollback the transaction.", e);
            }
        } else if (status.equals(TransactionStatus.PREPARED)) {
            try {
                participant.commit();
                reply = ReplyMsgType.COMMITTED;
            } catch (TransactionException e) {
                reply = ReplyMsgType.INCONSISTENT_INTERNAL_STATE;
                getLogger()
                        .fatal("Two phase commit of the transaction failed after successful voting. "
                               + "Replyed with 'Inconsistent internal state'.", e);
            }
        } else if (status.equals(TransactionStatus.COMMITTING)) {
            reply = ReplyMsgType.OK;
        } else if (status.equals(TransactionStatus.ABORTING)) {
            reply = ReplyMsgType.INCONSISTENT_INTERNAL_STATE;
            getLogger().warn(
                    "Cannot commit because the participant is aborting the transaction. "
                            + "Replyed with 'Inconsistent internal state'.");
        }
        return reply;
    }

    /**
     * Takes specified participant to rollback state.
     *
     * @param participantId id of the participant
     * @return reply status
     */
    private ReplyMsgType rollback(String participantId) {
        IWsatParticipant participant = (IWsatParticipant) tm.getTransaction(participantId);
        // participant never existed or it is deleted from the active participant list
        if (participant == null) {
            return ReplyMsgType.ABORTED;
        }
        // check if coordination context is expired
        if (isExpired(participant)) {
            try {
                participant.rollback();
            } catch (TransactionException e) {
                getLogger().fatal("Rollback of the transaction has not been successfull", e);
            }
            return ReplyMsgType.COORD_CONTEXT_EXPIRED;
        }
        // participant is on valid position to rollback
        TransactionStatus status = participant.getStatus();
        ReplyMsgType reply = ReplyMsgType.OK;
        if (status.equals(TransactionStatus.NONE)) {
            reply = ReplyMsgType.ABORTED;
        } else if (status.equals(TransactionStatus.ACTIVE) || status.equals(TransactionStatus.PREPARING)
                   || status.equals(TransactionStatus.PREPARED) || status.equals(TransactionStatus.ABORTING)) {
            try {
                participant.rollback();
                reply = ReplyMsgType.ABORTED;
            } catch (TransactionException e) {
                reply = ReplyMsgType.INCONSISTENT_INTERNAL_STATE;
                getLogger()
                        .fatal("Rollback of the transaction has not been successfull. "
                               + "Replyed with 'Inconsitent internal state'.", e);
            }

        } else if (status.equals(TransactionStatus.COMMITTING)) {
            reply = ReplyMsgType.INCONSISTENT_INTERNAL_STATE;
            getLogger().warn(
                    "Cannot rollback because the participant is commiting the transaction. "
                            + "Replyed with 'Inconsistent internal state'.");
        }
        return reply;
    }
}
