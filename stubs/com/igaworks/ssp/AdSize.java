// Stand-in for the IGAWorks SSP ad SDK: banner sizes.
package com.igaworks.ssp;

public enum AdSize {
    BANNER_320x50,
    BANNER_300x250
}
