package com.zenrovel.sdk.cashbutton.core.network;

import java.util.HashMap;

/**
 * A request entity that supplies the whole argument map of one API call.
 */
public interface IEnvelopeReuqest {

    HashMap<String, Object> getBodyArgs();
}
