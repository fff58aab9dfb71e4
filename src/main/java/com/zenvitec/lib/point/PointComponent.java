package com.zenvitec.lib.point;

import com.zenvitec.lib.point.domain.PointUseCase;

/**
 * Hands out the point use case built from a PointModules; DaggerPointComponent implements it.
 */
public interface PointComponent {
    PointUseCase pointUseCase();

    interface Builder {
        Builder pointModule(PointModules pointModule);

        PointComponent build();
    }
}
