package com.garnolor.dqc.model.messages;

import com.garnolor.dqc.commons.messages.ILocalisedElement;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.util.Arrays;

/**
 * Validation message tied to a model element, with a severity, a resource key and format
 * arguments.
 */
public class ModelMessage implements ILocalisedElement
{
   private final INamedElement modelElement;
   private ModelMessages subMessages;
   private Severity severity;
   private String key;
   private Object[] args;
   private static final Object[] NO_ARGS = new Object[0];
   private String path;
   
   public ModelMessage(INamedElement modelElement, Severity severity, String key)
   {
      this(modelElement, severity, key, NO_ARGS);
   }
   
   public ModelMessage(INamedElement modelElement, Severity severity, String key, Object arg0)
   {
      this(modelElement, severity, key, new Object[] {arg0});
   }
   
   public ModelMessage(INamedElement modelElement, Severity severity, String key, Object arg0, Object arg1)
   {
      this(modelElement, severity, key, new Object[] {arg0, arg1});
   }
   
   /**
    * Goes through the full constructor with a null path, so the message carries no offending
    * property path.
    */
   public ModelMessage(INamedElement modelElement, Severity severity, String key, Object[] args)
   {
      this(modelElement, null, severity, key, args);
   }
   
   public ModelMessage(INamedElement modelElement, String path, Severity severity, String key)
   {
      this(modelElement, path, severity, key, NO_ARGS);
   }
   
   public ModelMessage(INamedElement modelElement, String path, Severity severity, String key, Object arg0)
   {
      this(modelElement, path, severity, key, new Object[] {arg0});
   }
   
   /**
    * For missing properties, we need to set the missing property path in order to show it in the table
    * @param modelElement
    * @param path
    * @param severity
    * @param key
    * @param arg0
    * @param arg1
    */
   public ModelMessage(INamedElement modelElement, String path, Severity severity, String key, Object arg0, Object arg1) {
	   this(modelElement, path, severity, key, new Object[] {arg0, arg1});
   }
   
   public ModelMessage(INamedElement modelElement, String path, Severity severity, String key, Object[] args)
   {
      // Element, severity and key are required because hashCode, equals and printing dereference
      // them.
      if (modelElement == null || severity == null || key == null)
      {
         throw new NullPointerException("required parameter missing");
      }
      
      this.modelElement = modelElement;
      this.severity = severity;
      this.key = key;
      // A null args array becomes the shared empty array, and a given array is cloned so later
      // changes by the caller do not alter the message.
      this.args = (args == null) ? NO_ARGS : ArrayUtil.cloneArray(args);
      this.path = path;
   }

   public String toString(IMessageResources ress)
   {
      return ress.getMessage(getKey(), args);
   }

   public INamedElement getModelElement()
   {
      return this.modelElement;
   }
   
   public Severity getSeverity()
   {
      // The effective severity is raised by any sub message, so a WARNING with an ERROR sub
      // message reports ERROR.
      return subMessages != null ? Severity.mostSevere(severity, subMessages.getHighestSeverity()) : severity;
   }
   
   public Object[] getArgs()
   {
      return this.args;
   }
   
   public String getKey()
   {
      return this.key;
   }
   
   public String getPath() {
	   return this.path;
   }
   
   @Override
   public int hashCode()
   {
      String s = modelElement.getId() + ":" + key;
      return s.hashCode();
   }
   
   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof ModelMessage))
      {
         return false;
      }
      
      ModelMessage other = (ModelMessage)obj;
      // The element is compared by identity, not by id, so two distinct elements with the same id
      // give unequal messages.
      if (this.modelElement != other.modelElement || !ObjectUtils.objectsEqual(this.path, other.path))
      {
         return false;
      }
      
      if (this.severity != other.severity)
      {
         return false;
      }
      
      if (!this.key.equals(other.key) || !Arrays.equals(this.args, other.args))
      {
         return false;
      }
      
      return true;
   }
   
   public String getModelElementId()
   {
      return modelElement.getId();
   }
   
   /**
    * Sub messages are the messages that are related to this message but that should be displayed otherwise.
    * When displaying list of messages, these subsumed messages are always shown as a part of parent message.
    * The sub messages container is created lazily on first access.
    * @return sub messages of this message
    */
   public ModelMessages getSubMessages()
   {
      if (this.subMessages == null)
      {
         this.subMessages = new ModelMessages();
      }
      return this.subMessages;
   }
   
   /**
    * Returns whether this messages should be displayed.
    * @return true if the message should be displayed
    */
   protected boolean show()
   {
      return true;
   }
}
