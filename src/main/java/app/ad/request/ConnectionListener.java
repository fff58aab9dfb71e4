/*
 * Callback for request outcomes: onConnection receives the result code, the request (for
 * getResult) and its Message.
 */
package app.ad.request;

import android.content.Context;
import android.os.Message;

public interface ConnectionListener {
    public void onConnection(Context context, NetworkRequest.RequestResult result, NetworkRequest request, Message msg);
    public void onInternetNotSupport(Context context, NetworkRequest request, Message msg);
}
