/*
 * Builds PointUseCase objects from a PointModules passed to the builder: pointModule() stores the
 * module, build() checks it and wraps it, and each pointUseCase() call goes through the static
 * factory method, which asks the module for a new use case.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.domain.PointUseCase;

import dagger.internal.Preconditions;

public final class DaggerPointComponent implements PointComponent {
  private final PointModules pointModules;

  private DaggerPointComponent(PointModules pointModulesParam) {
    this.pointModules = pointModulesParam;
  }

  public static PointComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public PointUseCase pointUseCase() {
    return PointModules_ProvidesPointUseCaseFactory.providesPointUseCase(pointModules);
  }

  private static final class Builder implements PointComponent.Builder {
    private PointModules pointModules;

    @Override
    public PointComponent build() {
      // Throws if pointModule() was never called, so pointUseCase() always has a module to call.
      Preconditions.checkBuilderRequirement(pointModules, PointModules.class);
      return new DaggerPointComponent(pointModules);
    }

    @Override
    public Builder pointModule(PointModules pointModule) {
      this.pointModules = Preconditions.checkNotNull(pointModule);
      return this;
    }
  }
}
