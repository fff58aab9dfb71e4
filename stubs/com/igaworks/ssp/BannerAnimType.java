// Stand-in for the IGAWorks SSP ad SDK: banner change animations.
package com.igaworks.ssp;

public enum BannerAnimType {
    NONE
}
