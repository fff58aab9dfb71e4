// Stand-in for the Outbrain SDK, which no registry serves: the answer to a fetch.
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

public interface OBRecommendationsResponse {
    ArrayList<OBRecommendation> getAll();
}
