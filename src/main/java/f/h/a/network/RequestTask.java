/*
 * Runs one ad SDK HTTP request on an AsyncTask worker and reports the outcome by calling process
 * on the NetworkRequest with a result code, not through the task's return value. A caller builds
 * the task with a context, a handler and two flags, optionally sets a progress listener, then
 * calls request once. onPreExecute on the main thread stores an online check in running and shows
 * progress. doInBackground then opens a POST or GET connection, applies timeouts and headers, and
 * maps the status code or any exception to a result; progress is hidden in onPostExecute, or in
 * onCancelled when the worker cancelled itself.
 */
package f.h.a.network;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import ad.sdk.core.AdLog;
import ad.sdk.core.AdUtil;
import app.ad.request.NetworkRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;

public class RequestTask extends AsyncTask<NetworkRequest, Integer, NetworkRequest> {

    /**
     * Read once when the class loads and shared by every task; both values go into the User-Agent
     * header.
     */
    public static String mdeviceVersion = Build.VERSION.RELEASE;
    public static String mdeviceModel = Build.MODEL;

    private Handler handler;
    private Context context;
    /**
     * Progress is shown or hidden only when this flag is true and a listener has also been set.
     */
    private boolean progressBar = false;
    private boolean error = false;
    /**
     * Starts true, but onPreExecute overwrites it with the online check, so doInBackground only
     * tries the network when that check passed.
     */
    private boolean running = true;
    private ProgressbarListener progressbarListener;

    /**
     * Both callbacks are invoked on the main thread: from onPreExecute, onPostExecute and
     * onCancelled, or through a main-looper post in the offline path.
     */
    public interface ProgressbarListener {
        void show();

        void hide();
    }

    /**
     * The listener is not a constructor argument; call setProgressbarListener before request, or
     * the show call in onPreExecute is skipped.
     */
    public RequestTask(Context context, Handler handler, boolean progressBar, boolean error) {
        setContext(context);
        setHandler(handler);
        setProgressBar(progressBar);
        setError(error);
    }

    /**
     * A null or empty body writes nothing, though the caller has already opened the output stream.
     * getBytes uses the platform default charset, which is UTF-8 on Android.
     */
    private void writeBody(final NetworkRequest request, final OutputStream conOs) throws IOException {
        if (request.getBody() != null && !request.getBody().equals("")) {
            // write string
            byte[] outputBytes = request.getBody().getBytes();
            conOs.write(outputBytes);
            conOs.flush();
        }
    }

    /**
     * Must run before the connection is opened, because HttpURLConnection rejects method, timeout
     * and header changes once connected.
     */
    private void configureGetRequest(final HttpURLConnection connection, final NetworkRequest request) throws ProtocolException {

        String userAgent = mdeviceModel + " " + mdeviceVersion + " " + "Android OS ExampleSDK" + "Ver=" + "2.0";

        connection.setConnectTimeout(request.getConnectionTimeOut());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        // Redirects are not followed, so a 301 or 302 reaches doInBackground as the status code
        // and falls inside its success range.
        connection.setInstanceFollowRedirects(false);

        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Cache-Control", "no-cache"); // Clear Cache

        AdLog.d("##########################################################");
        AdLog.d("# ConnectTimeout : " + request.getConnectionTimeOut());
        AdLog.d("# ReadTimeout : " + request.getReadTimeout());
        AdLog.d("# RequestMethod : " + "GET");
        AdLog.d("# User-Agent : " + userAgent);
        AdLog.d("# Accept-Charset : " + "UTF-8");
        AdLog.d("# Content-Type : " + "application/json");
        AdLog.d("# Cache-Control : " + "no-cache");
        AdLog.d("##########################################################");
    }

    /**
     * Same settings as the GET path plus setDoOutput, which lets doInBackground open the output
     * stream for the body.
     */
    private void configurePostRequest(final HttpURLConnection connection, final NetworkRequest request) throws ProtocolException {
        String userAgent = mdeviceModel + " " + mdeviceVersion + " " + "Android OS ExampleSDK" + "Ver=" + "2.0";

        connection.setConnectTimeout(request.getConnectionTimeOut());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(false);

        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Cache-Control", "no-cache"); // Clear Cache

        AdLog.d("##########################################################");
        AdLog.d("# ConnectTimeout : " + request.getConnectionTimeOut());
        AdLog.d("# ReadTimeout : " + request.getReadTimeout());
        AdLog.d("# RequestMethod : " + "POST");
        AdLog.d("# User-Agent : " + userAgent);
        AdLog.d("# Accept-Charset : " + "UTF-8");
        AdLog.d("# Content-Type : " + "application/json");
        AdLog.d("# Cache-Control : " + "no-cache");
        AdLog.d("##########################################################");
    }

    /**
     * Both helpers touch the listener, so they must run on the main thread; every caller is an
     * AsyncTask UI callback or a main-looper post.
     */
    private void hideProgress() {
        if (isProgressBar() && getProgressbarListener() != null) {
            getProgressbarListener().hide();
        }
    }

    private void showProgress() {
        if (isProgressBar() && getProgressbarListener() != null) {
            getProgressbarListener().show();
        }
    }


    /**
     * Only params[0] is used. Every exit returns that same request object, and each outcome is
     * delivered through request.process or onInternetNotSupport before returning.
     */
    @Override
    protected NetworkRequest doInBackground(NetworkRequest... params) {
        final NetworkRequest request = params[0];

        // Tag applied to this worker thread's socket traffic so TrafficStats can attribute it.
        final int THREAD_STATS_TAG = 10000;

        if (isRunning()) {
            if (!isCancelled()) {
                OutputStream conOs = null;
                try {
                    TrafficStats.setThreadStatsTag(THREAD_STATS_TAG);

                    HttpURLConnection httpConnection = null;

                    if (request != null && request.getUrl() != null) {
                        // Any method other than exactly POST, null included, goes down the GET
                        // path.
                        if ("POST".equals(request.getMethod())) {
                            HttpsURLConnection con = (HttpsURLConnection) request.getUrl().openConnection();
                            configurePostRequest(con, request);
                            // getOutputStream connects implicitly, so for POST the body is already
                            // written when connect runs below, and that connect call is then
                            // ignored.
                            conOs = con.getOutputStream();
                            writeBody(request, conOs);
                            httpConnection = con;
                        } else {
                            HttpURLConnection con = (HttpURLConnection) request.getUrl().openConnection();
                            configureGetRequest(con, request);
                            httpConnection = con;
                        }

                        if (httpConnection != null) {
                            httpConnection.connect();

                            // getResponseCode sends the request if needed and blocks up to the
                            // read timeout; a timeout surfaces as SocketTimeoutException.
                            int statusCode = httpConnection.getResponseCode();
                            AdLog.d("URL : " + request.getUrlString());
                            AdLog.d("HTTP statusCode : " + statusCode);
                            // Accepts 200 through 302 inclusive: 204 or an unfollowed 302 counts
                            // as success, while 304 or 404 gives SERVER_FAIL.
                            if (statusCode >= HttpURLConnection.HTTP_OK && statusCode <= HttpURLConnection.HTTP_MOVED_TEMP) {
                                // Checked again after the blocking call so that a task cancelled
                                // meanwhile delivers no result.
                                if (!isCancelled()) {
                                    InputStream inputStream = httpConnection.getInputStream();
                                    AdLog.d("HTTP_OK");
                                    // process gets the open stream and has to finish reading it
                                    // before returning, because the stream is closed right
                                    // afterwards.
                                    request.process(getContext(), inputStream, getHandler(), isError(),
                                            NetworkRequest.RequestResult.NETWORK_SUCCESS);
                                    inputStream.close();
                                }
                            } else {
                                if (!isCancelled()) {
                                    AdLog.d("HTTP_FAIL");
                                    request.process(getContext(), null, getHandler(), isError(),
                                            NetworkRequest.RequestResult.SERVER_FAIL);
                                }
                            }
                            httpConnection.disconnect();
                        } else {
                            if (!isCancelled()) {
                                AdLog.d("HTTP_FAIL");
                                request.process(getContext(), null, getHandler(), isError(),
                                        NetworkRequest.RequestResult.SERVER_FAIL);
                            }
                        }
                    } else {
                        AdLog.d("URL is Null");
                        if (!isCancelled()) {
                            // Cancelling first makes AsyncTask call onCancelled instead of
                            // onPostExecute, so progress is hidden there; each catch below follows
                            // the same pattern.
                            cancel(true);
                            request.process(getContext(), null, getHandler(), isError(),
                                    NetworkRequest.RequestResult.NETWORK_FAIL);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    AdLog.d("SOCKETTIMEOUTEXCEPTION");
                    if (!isCancelled()) {
                        cancel(true);
                        request.process(getContext(), null, getHandler(), isError(), NetworkRequest.RequestResult.TIMEOUT);
                    }
                } catch (IOException e) {
                    AdLog.d("IOException");
                    e.printStackTrace();
                    if (!isCancelled()) {
                        cancel(true);
                        request.process(getContext(), null, getHandler(), isError(),
                                NetworkRequest.RequestResult.SERVER_FAIL);
                    }
                } catch (Exception e) {
                    AdLog.d("ETC Exception :");
                    if (!isCancelled()) {
                        cancel(true);
                        request.process(getContext(), null, getHandler(), isError(),
                                NetworkRequest.RequestResult.NETWORK_FAIL);
                    }
                } finally {
                    if (conOs != null) {
                        try {
                            conOs.close();
                        } catch (IOException e) {
                            AdLog.d("HTTP_FAIL");
                        }
                    }
                }
            }
        } else {
            if (!isCancelled()) {
                // cancel(true) also routes completion to onCancelled, which hides progress again;
                // the posted hide below runs independently of that.
                cancel(true);
                request.onInternetNotSupport();
                AdLog.d("INTERNET NOT SUPPORT!");

                // The listener touches views, so it is called on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        }

        return request;
    }


    /**
     * AsyncTask skips this whenever the worker called cancel; onCancelled does the hiding in that
     * case.
     */
    @Override
    protected void onPostExecute(NetworkRequest result) {
        hideProgress();
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public ProgressbarListener getProgressbarListener() {
        return progressbarListener;
    }

    public boolean isError() {
        return error;
    }

    public boolean isProgressBar() {
        return progressBar;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Runs on the main thread after doInBackground returns if cancel was called, whether from an
     * error branch or from outside.
     */
    @Override
    protected void onCancelled() {
        hideProgress();
        super.onCancelled();
    }

    /**
     * Runs on the main thread before doInBackground, and AsyncTask makes fields set here visible
     * to the worker, so running is in place before it is read.
     */
    @Override
    protected void onPreExecute() {
        setRunning(AdUtil.isOnline(getContext()));
        showProgress();
        super.onPreExecute();
    }

    /**
     * Call on the main thread, and only once per instance as with any AsyncTask. From API 11 the
     * shared thread pool lets several requests run in parallel instead of on the serial default
     * executor.
     */
    public void request(NetworkRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            execute(request);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setProgressBar(boolean progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgressbarListener(ProgressbarListener progressbarListener) {
        this.progressbarListener = progressbarListener;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
