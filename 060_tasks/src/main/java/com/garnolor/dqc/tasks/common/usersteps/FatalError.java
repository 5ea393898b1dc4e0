package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.elements.IModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects fatal errors when loading a nested model and passes them up the model hierarchy.
 *
 */
public class FatalError {
  public final Throwable e;

  public final IModelElement modelElement;

  public final String modelName;

  /**
   * The outer elements come first and the inner ones later; each call to addPathElement prepends
   * one element.
   */
  private final List<IModelElement> path;

  /**
   * Creates new (copied) error injecting path element at the front
   *
   * @param name
   * @return a new instance
   */
  public FatalError addPathElement(IModelElement name) {
    // Leaves this instance unchanged, so one error can be passed up to several parents.
    return new FatalError(this, name);
  }

  /**
   * Special private constructor
   *
   * @param fatalError
   * @param pathElement
   */
  private FatalError(FatalError fatalError, IModelElement pathElement) {
    this.path = new ArrayList<>();

    this.e = fatalError.e;
    this.modelName = fatalError.modelName;
    this.modelElement = fatalError.modelElement;

    // copy path
    for (IModelElement pe : fatalError.path) {
      this.path.add(pe);
    }

    // insert the new element at begin of the path
    this.path.add(0, pathElement);
  }

  public FatalError(Throwable e, IModelElement modelElement, String modelName) {
    this.path = new ArrayList<>();
    this.e = e;
    this.modelElement = modelElement;
    this.modelName = modelName;
  }

  /**
   * Returns a new array each time, with modelElement last when it is not null; an error with an
   * empty path and a null element gives an empty array.
   */
  public IModelElement[] getPath() {
    Collection<IModelElement> pathColl = new ArrayList<>();

    for (IModelElement pe : path) {
      pathColl.add(pe);
    }
    if (modelElement != null) {
      pathColl.add(modelElement);
    }
    return pathColl.toArray(new IModelElement[pathColl.size()]);
  }
}
