// Stand-in for the Outbrain SDK, which no registry serves: one recommendation.
package com.outbrain.OBSDK.Entities;

public interface OBRecommendation {
    String getContent();

    String getSourceName();

    OBThumbnail getThumbnail();
}
