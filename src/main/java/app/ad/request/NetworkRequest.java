/*
 * Holds one request's settings (URL, method, body, Message, AdData) plus a parser and a listener,
 * and turns a finished connection into a listener callback. process receives the stream and a
 * RequestResult from its caller, parses on the calling thread and stores the parsed object with
 * setResult. It then posts the callback to the given Handler, so the listener runs on that
 * Handler's thread. Set the parser and listener before calling process.
 */
package app.ad.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdLog;

import app.ad.parser.ResponseParser;

import java.io.InputStream;
import java.net.URL;

public class NetworkRequest {
    /**
     * These fixed values are returned by getConnectionTimeOut and getReadTimeout, and toString
     * prints only TIMEOUT.
     */
    public final static int TIMEOUT = 3000;
    public final static int READTIMEOUT = 1500;
    public enum RequestResult {
        NETWORK_SUCCESS,	//연결 성공·데이터 정상
        NETWORK_FAIL,		//연결 실패.
        SERVER_FAIL,		//응답이 이상함 / 없음 / 기타 문제(연결 성공, 응답 실패)
        NETWORK_DATA_NULL,	//연결 성공, 데이터 null
        CODE_ERROR,			//파서가 없을 때
        TIMEOUT				//타임 아웃
    }

    private ResponseParser parser;
    private String body;
    private String method;
    private String urlString;
    private Object result;
    private AdData adData = null;
    private ConnectionListener connectionListener;
    private Context context;
    private Message msg;

    /**
     * POST is the default method, and subclasses set it again explicitly.
     */
    public NetworkRequest(){
        method = "POST";
    }

    /**
     * 연결 호출 후
     * 결과 처리를 진행한다.
     */
    public void process(final Context context, final InputStream response, final Handler handler, final boolean writeLog, RequestResult resultCode) {
        // Only NETWORK_SUCCESS with a non-null stream reaches the parser. TIMEOUT keeps its own
        // label, and every other code, including NETWORK_FAIL, is reported with the SERVER_FAIL
        // label.
        if (resultCode == RequestResult.NETWORK_SUCCESS) {	//연결 성공(resultCode)
            // 연결되었다면(response)
            if (response != null) {
                try {
                    // Any exception from parsing, such as malformed JSON or a stream read error,
                    // is caught here and turned into a failure callback instead of propagating.
                    parseStream(context, response, handler, writeLog);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(handler, writeLog, "eeeeNETWORK_FAIL");	//그 외 연결 실패
                }
            } else {	//응답 실패
                notifyFailure(handler, writeLog, "SERVER_FAIL");
            }
        }
        else if (resultCode == RequestResult.TIMEOUT) {	//TimeOut 된 경우
            notifyFailure(handler, writeLog, "TIMEOUT");
        }
        else {	//응답 실패(resultCode)
            notifyFailure(handler, writeLog, "SERVER_FAIL");
        }
    }

    /**
     * 연결 실패됨에 따른 처리
     */
    private void notifyFailure(Handler handler, final boolean writeLog, final String errorMsg) {
        // Runs on the Handler's thread. The result code is chosen by exact match with an enum
        // name, so only "NETWORK_FAIL" and "TIMEOUT" map to those codes, and any other label, e.g.
        // "SERVER_FAIL", becomes SERVER_FAIL. No callback is made when no listener is set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLog.e("networkFail " + errorMsg);
                if (writeLog) {
                    reportError(errorMsg);
                }
                if(NetworkRequest.this.getConnectionListener() != null){
                    if(RequestResult.NETWORK_FAIL.toString().equals(errorMsg))
                        NetworkRequest.this.getConnectionListener().onConnection(getContext(), RequestResult.NETWORK_FAIL, NetworkRequest.this, getMsg());
                    else if(RequestResult.TIMEOUT.toString().equals(errorMsg))
                        NetworkRequest.this.getConnectionListener().onConnection(getContext(), RequestResult.TIMEOUT, NetworkRequest.this, getMsg());
                    else
                        NetworkRequest.this.getConnectionListener().onConnection(getContext(), RequestResult.SERVER_FAIL, NetworkRequest.this, getMsg());
                }
            }
        });
    }



    /**
     * 응답 스트림을 파싱한다.
     *
     * @throws Exception
     */
    private void parseStream(final Context context, final InputStream response, final Handler handler, final boolean writeLog) throws Exception {
        if(getParser() != null){
            // doParser runs on the calling thread, and the result is stored before posting so the
            // listener can read it through getResult.
            final boolean success = getParser().doParser(context, response);
            setResult(getParser().getResult());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(NetworkRequest.this.getConnectionListener() != null){
                        // A false result from the parser, for example when the expected top-level
                        // object is missing, is reported as NETWORK_DATA_NULL.
                        if (success) {
                            AdLog.d("NETWORK_SUCCESS");
                            NetworkRequest.this.getConnectionListener().onConnection(context, RequestResult.NETWORK_SUCCESS, NetworkRequest.this, getMsg());
                        }
                        else {
                            AdLog.d("NETWORK_SUCCESS but data is null");
                            if (writeLog) {
                                reportError("Parser Error");
                            }
                            NetworkRequest.this.getConnectionListener().onConnection(context, RequestResult.NETWORK_DATA_NULL, NetworkRequest.this, getMsg());
                        }
                    }
                }
            });
        } else {
            if (writeLog) {
                reportError("code Error");
            }
            // Without a parser, the callback reports CODE_ERROR and getResult keeps whatever value
            // it held before.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NetworkRequest.this.getConnectionListener().onConnection(context, RequestResult.CODE_ERROR, NetworkRequest.this, getMsg());
                }
            });
        }

    }

    private void reportError(String moreInfo) {
    }

    /**
     * Forwards to the listener with the stored context and Message, and does nothing when no
     * listener is set.
     */
    public void onInternetNotSupport(){
        if(this.getConnectionListener() != null)
            this.getConnectionListener().onInternetNotSupport(NetworkRequest.this.getContext(), this, getMsg());
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUrl(String url) {
        AdLog.d("request url : " + url);
        this.urlString = url;
    }

    /**
     * Builds a new URL on each call and returns null, after logging, when the stored string is
     * malformed or null.
     */
    public URL getUrl() {
        URL ret = null;
        try {
            ret = new URL(urlString);
        } catch (Exception e) {
            AdLog.e("RequestNTCommon getUrl: " + Log.getStackTraceString(e));
        }
        return ret;
    }

    public String getUrlString(){
        return urlString;
    }

    public String getMethod() {
        // An AdData whose request mode is "dev" forces GET, whatever method was set.
        if(adData != null && "dev".equals(adData.getRequestmode()))
            return "GET";
        return method;
    }

    public String getBody() {
        return body;
    }

    public void setParser(ResponseParser parser) {
        this.parser = parser;
    }

    public ResponseParser getParser() {
        return parser;
    }

    public void setResult(Object object) {
        this.result = object;
    }

    public Object getResult() {
        return this.result;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public Context getContext() {
        return context;
    }

    public int getConnectionTimeOut() {
        return TIMEOUT;
    }

    public int getReadTimeout() {
        return READTIMEOUT;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public Message getMsg() {
        return msg;
    }

    @Override
    public String toString()
    {
        // The URL part goes through getUrl, so a malformed URL prints as null.
        StringBuilder result = new StringBuilder();
        result.append("Request : [");
        result.append("url: " + getUrl()+ "\n");
        result.append("Method: " + getMethod()+ "\n");
        result.append("TimeOut: " + TIMEOUT+ "\n");
        result.append("Body: " + getBody()+ "]\n");
        return result.toString();
    }
}
