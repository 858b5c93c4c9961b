/*
 * Pairs a model class with a prioritized factory in two final fields set once.
 */
package app.registry;

import image.decode.Prioritized;

public final class ModelLoaderEntry {
  public final Class modelClass;
  public final Prioritized factory;

  public ModelLoaderEntry(
      Class modelClass, Prioritized factory) {
    this.modelClass = modelClass;
    this.factory = factory;
  }
}
