// Stand-in for the Outbrain SDK, which no registry serves: a recommendation's image.
package com.outbrain.OBSDK.Entities;

public interface OBThumbnail {
    String getUrl();
}
