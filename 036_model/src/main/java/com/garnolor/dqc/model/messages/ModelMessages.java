/*
 * Collects model messages in insertion order, answers severity queries about them, and prints each
 * message followed by its sub-messages to a logger or to two writers. The severity used here is
 * each message's effective one, which ModelMessage raises to the most severe of its sub-messages,
 * so queries and prints see nested errors. The print methods return whether any message was
 * printed as ERROR.
 */
package com.garnolor.dqc.model.messages;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelMessages
{
   private List<ModelMessage> messages = new ArrayList<ModelMessage>();
   
   public void addMessage(ModelMessage msg)
   {
      if (msg == null)
      {
         throw new NullPointerException("mgs must be not null");
      }
      messages.add(msg);
   }
   
   /**
    * Adds all messages from other ModelMessages object.
    * @param msgs
    */
   public void addMessages(ModelMessages msgs)
   {
      if (msgs == null)
      {
         return;
      }
      
      // Shares the other container's message objects rather than copying them; a null argument
      // adds nothing.
      messages.addAll(msgs.messages);
   }
   
   public ModelMessage[] getMessages()
   {
      // Returns a new array on each call, so callers may change it without affecting this
      // container.
      return messages.toArray(new ModelMessage[messages.size()]);
   }
   
   public boolean isFatal()
   {
      for (ModelMessage msg : messages)
      {
         // Only top-level messages are checked, but their effective severity already includes
         // their sub-messages.
         if (msg.getSeverity() == Severity.ERROR)
         {
            return true;
         }
      }
      return false;
   }
   
   public Severity getHighestSeverity()
   {
      // Starting at INFO means an empty container reports INFO.
      Severity highestSeverity = Severity.INFO;
      for (ModelMessage m : messages)
      {
         highestSeverity = Severity.mostSevere(m.getSeverity(), highestSeverity);
      }
      return highestSeverity;
   }
   
   public ModelMessage[] getMessagesBySeverity(Severity sev) {
       List<ModelMessage> l = new ArrayList<ModelMessage>();
       ModelMessage[] msgs = getMessages();
       for (ModelMessage msg : msgs) {
          // Matches the effective severity exactly rather than as a threshold, so asking for
          // WARNING leaves out ERROR messages.
          if (msg.getSeverity() == sev) {
              l.add(msg);
          }
       }
       return l.toArray(new ModelMessage[l.size()]);
   }
   
   public int size()
   {
      return messages.size();
   }
   
   public void clear()
   {
      messages.clear();
   }
   
   private boolean printMessage(ModelMessage m, IMessageResources ress, String indent, ILogger logger)
   {
      boolean errorSeen = false;
      Severity s = m.getSeverity();
      if (s == Severity.ERROR)
      {
         errorSeen = true;
      }
      INamedElement modelElem = m.getModelElement();
      String modelElementType;
      // Step configurations are labelled by their file name instead of their display name.
      if (modelElem instanceof IComponentStepConfig) {
         modelElementType = ((IComponentStepConfig)modelElem).getFileName();
      } else {
         modelElementType = modelElem.getDisplayName(); 
      }
      String location;
      location = "";
      boolean isModelElemId = modelElem.getId() != null;
      if (isModelElemId)
      {
         location = modelElem.getId();
      }

      String subLocation = "";
      if (modelElementType != null) {
         subLocation = modelElementType;
      }
      if (m.getPath() != null) {
        if (modelElementType != null) {
          subLocation +=", ";
        }
        subLocation += "offending property path=" + m.getPath();
      }
      // For id s1, label Reader and path a.b this gives the location "s1 (Reader, offending
      // property path=a.b)"; without an id, the label part alone becomes the location.
      if (subLocation.length() > 0) {
        if (isModelElemId) {
          location +=" (" + subLocation+ ")";
        } else {
          location = subLocation;
        }
      }
         
      if (location.length() > 0)
      {
         // Brackets are added only when there is a location, giving for example "Missing value [s1
         // (Reader)]".
         location = " [" + location + "]";
      }
      String msg =  indent + m.toString(ress) + location;
      // ERROR goes to fatal and WARNING to warn; SOFT_ERROR and INFO both go to info.
      if (s == Severity.ERROR)
      {
         logger.fatal(msg);
      }
      else if (s == Severity.WARNING)
      {
         logger.warn(msg);
      }
      else
      {
         logger.info(msg);
      }
      return errorSeen;
   }
   
   public boolean printMessages(IMessageResources ress, ILogger logger)
   {
      return printMessages(getMessages(), ress, "", logger);
   }

   public boolean printMessages(IMessageResources ress, final Writer out, final Writer err) throws IOException {
      // Adapts the two writers as a logger: info lines go to out, and warn and fatal lines go to
      // err. Printing calls only these three single-argument methods, so the methods that throw
      // are not reached from here.
      return printMessages(getMessages(), ress, "", new ILogger() {
         public void warn(String msg, Throwable t) {
            throw new IllegalStateException("Not implemented.");
         }
         public void warn(String msg) {
            message(msg, err);
         }
         public void info(String msg, Throwable t) {
            throw new IllegalStateException("Not implemented.");
         }
         public void info(String msg) {
            message(msg, out);
         }
         public void fatal(String msg, Throwable t) {
            throw new IllegalStateException("Not implemented.");
         }
         public void fatal(String msg) {
            message(msg, err);
         }
         public void debug(String msg, Throwable t) {
            throw new IllegalStateException("Not implemented.");
         }
         public void debug(String msg) {
            throw new IllegalStateException("Not implemented.");
         }
         public ILogger createSubLogger(String name) {
            throw new IllegalStateException("Not implemented.");
         }
         private void message(String msg, Writer w) {
             try {
                // Each line gets a newline and is flushed at once; a failed write is ignored, so
                // the remaining messages still print.
                w.write(msg + '\n');
                w.flush();
             } catch (IOException ex) {}
         }
         public String getName() {
            return null;
         }
         public List<ILogger> getChildren() {
            return Collections.emptyList();
         }
      });
   }
   
   private boolean printMessages(ModelMessage[] messages, IMessageResources ress, String indent, ILogger logger)
   {
      boolean errorSeen = false;
      for (ModelMessage message : messages)
      {
         if (printMessage(message, ress, indent, logger))
         {
            errorSeen = true;
         }
         
         // Recurses into sub-messages with two more spaces of indent; getSubMessages creates an
         // empty container on any message that had none.
         if (printMessages(message.getSubMessages().getMessages(), ress, indent + "  ", logger))
         {
            errorSeen = true;
         }
      }
      
      return errorSeen;
   }
}
