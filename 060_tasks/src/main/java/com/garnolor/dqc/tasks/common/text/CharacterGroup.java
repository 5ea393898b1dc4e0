/*
 * Holds the settings for one character group: a character definition that CharacterSet parses, the
 * symbol that stands for each matching character, and an optional repeated symbol with a
 * run-length threshold. validate writes errors and warnings into the given context at the path of
 * the property concerned. The annotated getters carry display order and value hints for the
 * editing side.
 */
package com.garnolor.dqc.tasks.common.text;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

/**
 * Configuration holder for a character groups.
 */
@DisplayExpression("${characters} (${symbol})")
public class CharacterGroup implements IValidatedConfigElement {

  /**
   * Shared zero-length array that callers can use as an empty group list.
   */
  public static final CharacterGroup[] NOGROUP = new CharacterGroup[0];
  private String symbol;
  private String characters;
  // Repeated sequence support
  private Integer repeatedThreshold;
  private String repeatedSymbol;

  /**
   * The required check and the parse both report against "characters", so a null value gets only
   * the required message, because parsing is skipped for null.
   */
  public void validate(IValidationContext ctx, PathContext path) {
    RequiredValidator.validate(characters, "characters", ctx, path.addProperty("characters"));
    try {
      if (characters != null) {
        // The new set is built only to see whether it throws and is then discarded; for example
        // "[:letter" has no ":]", so the constructor throws IllegalStateException, which becomes
        // the error message.
        new CharacterSet(characters);
      }
    } catch (Throwable t) {
      ctx.addMessage(Severity.ERROR, "tasks.characterGroups.invalidAttributeCharacters",
          new Object[] {characters}, path.addProperty("characters").getPath());
    }

    if (repeatedSymbol != null) {
      // A repeated symbol needs a positive threshold, so null, 0 and -1 are all errors.
      if (repeatedThreshold == null || repeatedThreshold <= 0) {
        ctx.addMessage(Severity.ERROR, "tasks.characterGroups.noThreshold", null,
            path.addProperty("repeatedThreshold").getPath());
      }
    } else if (repeatedThreshold != null) {
      // A threshold with no repeated symbol is never used at runtime, so this is only a warning.
      ctx.addMessage(Severity.WARNING, "tasks.characterGroups.ambigThreshold", null,
          path.addProperty("repeatedThreshold").getPath());
    }
  }

  @DoNotValidate
  @ContentAssistInsert(ignoredContent = ".*:]")
  @ValueList(source = "com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
  @Required
  @DisplayPriority(priority = 10)
  public String getCharacters() {
    return characters;
  }

  public void setCharacters(String characters) {
    this.characters = characters;
  }

  @Required
  @DisplayPriority(priority = 20)
  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  @DisplayPriority(priority = 30)
  public String getRepeatedSymbol() {
    return repeatedSymbol;
  }

  public void setRepeatedSymbol(String repeatedSymbol) {
    this.repeatedSymbol = repeatedSymbol;
  }

  @DisplayPriority(priority = 40)
  public Integer getRepeatedThreshold() {
    return repeatedThreshold;
  }

  public void setRepeatedThreshold(Integer repeatedThreshold) {
    this.repeatedThreshold = repeatedThreshold;
  }



}
