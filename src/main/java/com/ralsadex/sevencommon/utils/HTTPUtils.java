/*
 * Sends HTTP and HTTPS requests to the device's server API and returns the response body as a
 * string, or an empty string when the request fails or is rejected. Before each GET or POST, the
 * URL's host is rewritten from system settings and from the shared isUseBackup flag. A refused
 * connection or failed DNS lookup leads to at most one retry on a backup host, and a retry that
 * returns content sets isUseBackup. From then on, the GET and POST methods rewrite the host to the
 * backup up front; httpGetBitmap does not. A body whose errcode confirmToken matches is dropped
 * and the connection service is started again. Two AsyncTasks run reports off the main thread, and
 * a ping run through executeCommand decides whether the formal server's backup is tried.
 */
package com.ralsadex.sevencommon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.android.internal.app.IUsageStats;
import com.android.internal.boxusagestats.IBoxUsageStatsService;
import com.ralsadex.sevencommon.app.AppUtils;
import com.ralsadex.sevencommon.utils.urlconfig.OuternetFormalUrl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Every member is static and the class is never instantiated here, so its mutable static fields
 * are shared by every thread that makes a request.
 */
public class HTTPUtils {

    private final static String TAG = "HTTPUtil";

    /**
     * Connect timeout in milliseconds for the per-call DefaultHttpClient instances.
     * httpGetString(url, showAnomaly, context) and httpGetStringWithStatusCode later lower it to 5
     * seconds.
     */
    private static final int timeoutConnection = 10000;

    /**
     * Socket read timeout in milliseconds for those same clients; a response that stalls longer
     * than 10 seconds surfaces as an IOException.
     */
    private static final int timeoutSocket = 10000;

    /**
     * 60000 ms, used by newInstance as the connect, read and SSL handshake timeout.
     */
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    /**
     * Number of attempts httpPostStringForRetry makes before giving up with an empty string.
     */
    private static final int RETRY_COUNT = 5;

    /**
     * Runs httpGetString with a query-parameter list on a background thread and discards the
     * result, so failures only show up in the log.
     */
    private static class ApiReportTask extends AsyncTask<String, String, String> {

        String url;

        LinkedList<BasicNameValuePair> params;

        Context context;

        /**
         * The list is stored by reference, so entries added to it before the task runs still end
         * up in the query string.
         */
        ApiReportTask(String url, LinkedList<BasicNameValuePair> params, Context context) {

            this.url = url;

            this.params = params;

            this.context = context;

        }

        /**
         * The varargs are ignored; url, params and context come from the constructor, and the call
         * goes through the overload with showAnomaly false.
         */
        @Override
        protected String doInBackground(String... unused) {

            return HTTPUtils.httpGetString(url, params, context);
        }
    }

    /**
     * Sends one usage report as a GET to DATA_REPORT_URL, with device identity in a Cookie header.
     * When reset is requested and the server answers with errcode "0", it clears the matching
     * local statistics.
     */
    private static class DataReportTask extends AsyncTask<String, String, String> {

        private Context context;

        private String action;

        private String module;

        /**
         * False unless dataReportAndReset sets it, so plain dataReport calls never clear any
         * statistics.
         */
        private boolean isNeedReset = false;

        DataReportTask(Context context, String action, String module) {

            this.context = context;

            this.action = action;

            this.module = module;

        }

        /**
         * Must be called before execute, because doInBackground reads the flag on the worker
         * thread.
         */
        public void setNeedReset(boolean isNeedReset) {

            this.isNeedReset = isNeedReset;
        }

        /**
         * Builds the query, sends the GET, and on HTTP 200 returns the body. When isNeedReset is
         * set and isSucceed accepts the body, it first clears the statistics that match the
         * action. Any other outcome returns "".
         */
        @Override
        protected String doInBackground(String... value) {

            HttpResponse response = null;

            HttpParams httpParameters = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient client = new DefaultHttpClient(httpParameters);

            HttpGet get = null;

            HttpEntity entity = null;

            String str = null;

            // The query always starts with action, module and platform, followed by the optional
            // values.
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

            params.add(new BasicNameValuePair("action", action));

            params.add(new BasicNameValuePair("module", module));

            params.add(new BasicNameValuePair("platform", "android"));

            // Values become numbered keys, except the first. For example, values ("a", "b", "c")
            // add value=a, value1=b and value2=c.
            if (value != null) {
                for (int i = 0; i < value.length; i++) {
                    if (i == 0) {
                        params.add(new BasicNameValuePair("value", value[i]));
                    } else {
                        params.add(new BasicNameValuePair("value" + i, value[i]));
                    }
                }
            }

            try {

                if (null != params && !params.isEmpty()) {

                    // URLEncodedUtils.format joins the pairs as key=value with "&" and
                    // percent-encodes them in UTF-8. For example, action "use_app" and module "m"
                    // give action=use_app&module=m&platform=android.
                    String param = URLEncodedUtils.format(params, HTTP.UTF_8);

                    get = new HttpGet(DATA_REPORT_URL + "?" + param);

                } else {

                    get = new HttpGet(DATA_REPORT_URL);
                }

                // Device id, app version, token and device type are read fresh for each report, so
                // a token refreshed elsewhere is picked up by the next report.
                get.setHeader("Cookie", "deviceId="+ CertificationUtil.getDeviceId(context)+";deviceVersion="+ AppUtils.getVersion()+";token="+CertificationUtil.getDeviceToken(context)+";deviceType="+getDeviceType());

                Log.d(TAG, "url get=" + get.getURI());

                // Connection and DNS failures surface here as exceptions and are handled by the
                // catches below; the finally block still shuts the client down.
                response = client.execute(get);

                int status = response.getStatusLine().getStatusCode();

                // A non-200 status returns "" without reading the body; entity stays null, so
                // finally only shuts down the client.
                if (status != HttpStatus.SC_OK) {

                    return "";

                } else {

                    entity = response.getEntity();

                    if (null != entity) {

                        // Reads the whole body into memory as UTF-8; this also consumes the entity
                        // stream.
                        str = EntityUtils.toString(entity, HTTP.UTF_8);

                        if (StringUtils.isNotEmpty(str)) {

                            // The reset happens only after the server confirms the report with
                            // errcode "0", so unconfirmed statistics are kept and resent later.
                            if (isNeedReset && HTTPUtils.isSucceed(str)) {

                                // The action string selects which store is cleared; an action that
                                // matches none of these four leaves everything as is and just
                                // returns the body.
                                if ("use_app".equals(action)) {

                                    try {

                                        // The system service is looked up by name. If it is not
                                        // registered, asInterface returns null, and the resulting
                                        // NullPointerException is caught by the general catch
                                        // below.
                                        IUsageStats mUsageStatsService = IUsageStats.Stub.asInterface(ServiceManager.getService("usagestats"));

                                        mUsageStatsService.clearUsageStats();

                                    } catch (RemoteException e) {

                                        e.printStackTrace();

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                } else if ("opt".equals(action)) {

                                    try {

                                        // The "opt" action clears the key statistics kept by the
                                        // box usage-stats service.
                                        IBoxUsageStatsService mBoxUsageStatsService = IBoxUsageStatsService.Stub.asInterface(ServiceManager.getService("box_usagestats_service"));

                                        mBoxUsageStatsService.clearKeyUsageStats();

                                    } catch (RemoteException e) {

                                        e.printStackTrace();

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                } else if ("watch_video".equals(action)) {

                                    try {

                                        // The "watch_video" action clears the video statistics of
                                        // the same service.
                                        IBoxUsageStatsService mBoxUsageStatsService = IBoxUsageStatsService.Stub.asInterface(ServiceManager.getService("box_usagestats_service"));

                                        mBoxUsageStatsService.clearVideoUsageStats();

                                    } catch (RemoteException e) {

                                        e.printStackTrace();

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                } else if ("interface".equals(action)) {

                                    // An "interface" report stores value[0] as "mode" in the
                                    // private "display_mode" preferences, so this action expects
                                    // at least one value.
                                    SharedPreferences mShare = context.getSharedPreferences("display_mode",
                                            Context.MODE_PRIVATE);

                                    SharedPreferences.Editor mEditor = mShare.edit();

                                    mEditor.putString("mode", value[0]);

                                    // commit writes synchronously, so the mode is on disk before
                                    // doInBackground returns.
                                    mEditor.commit();

                                    mEditor = null;

                                    mShare = null;

                                }

                            }

                            // The body is returned whether or not a reset happened, and
                            // onPostExecute logs it.
                            return str;

                        } else {

                            return "";
                        }
                    } else {

                        return "";
                    }
                }
            } catch (HttpHostConnectException e) {
                // Connection failures are only logged; control falls through the finally block to
                // the empty-string return.
                e.printStackTrace();

            } catch (UnknownHostException e) {

                e.printStackTrace();

            } catch (ConnectTimeoutException e) {

                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Releases the entity if one was obtained, then shuts down this task's own client,
                // which closes its connections.
                if (null != entity) {
                    try {
                        entity.consumeContent();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                client.getConnectionManager().shutdown();
            }
            // Reached only after one of the catches above, so failed reports yield "".
            return "";
        }

        /**
         * Runs on the main thread after doInBackground; result is "" or the body, never null.
         */
        @Override
        protected void onPostExecute(String result) {

            Log.d(TAG, result);

            super.onPostExecute(result);
        }
    }

    /**
     * Data reports go straight to this address and skip the redirect and backup rewriting that the
     * other request methods apply.
     */
    private final static String DATA_REPORT_URL = Const.SERVER_UPLOAD_ADDRESS;

    /**
     * Set to true after a retry on a backup host returns content. Nothing in this class sets it
     * back to false, so later requests in the process go to the backup host from the start.
     */
    private static boolean isUseBackup = false;

    /**
     * The host that the ping checks try before a retry on the backup server.
     */
    private static final String TEST_HOST_URL = "www.baidu.com";
    /**
     * Redirect host and port, read from the API_DOMAINAND_PORT system setting only while this
     * field is empty. Once a non-empty value is read, later changes to the setting are not seen
     * until the process restarts.
     */
    private static String API_DOMAINAND_PORT;
    /**
     * Backup host and port, cached from the API_BACK_DOMAINAND_PORT system setting under the same
     * read-once rule.
     */
    private static String API_BACK_DOMAINAND_PORT;
    /**
     * Lets HttpsGet reset the NEED_REDIRECT setting to 0 once per process, on its first call.
     */
    private static boolean isFirstLogin = true;

    /**
     * Builds a client that can be shared across threads, with 60-second timeouts, redirect
     * following and handlers for http on port 80 and https on port 443. The caller owns the client
     * and must shut down its connection manager when done.
     */
    public static HttpClient newInstance(String userAgent, Context context) {

        HttpParams params = new BasicHttpParams();

        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Connection and socket timeout of 60 seconds.
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);

        // The same 60-second value caps each socket read.
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);

        // Socket buffer size of 8192 bytes.
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpClientParams.setRedirecting(params, true);

        // With a null context no SSL session cache is used, so each TLS connection made by this
        // client does a full handshake; httpGetBitmap passes null.
        SSLSessionCache sessionCache = context == null ? null : new SSLSessionCache(context);

        // Set the specified user agent and register standard protocols.

        HttpProtocolParams.setUserAgent(params, userAgent);

        // Only the schemes registered here are accepted; a URL with any other scheme fails when it
        // is executed.
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // The https socket factory gets the same 60-second timeout as its handshake limit, plus
        // the optional session cache.
        schemeRegistry.register(new Scheme(
                "https", SSLCertificateSocketFactory.getHttpSocketFactory(
                SOCKET_OPERATION_TIMEOUT, sessionCache), 443));

        // ThreadSafeClientConnManager pools connections, so one client from newInstance can serve
        // concurrent requests.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);

        return new DefaultHttpClient(manager, params);
    }

    public static Bitmap httpGetBitmap(String url) {

        if (URLUtil.isHttpUrl(url)) {

            // A fresh client is created for each call and shut down in finally, so no connection
            // outlives the call.
            HttpClient client = newInstance("android", null);

            HttpGet get = new HttpGet(url);

            HttpEntity entity = null;

            InputStream is = null;

            try {

                HttpResponse response = client.execute(get);

                int status = response.getStatusLine().getStatusCode();

                // A non-200 status is logged and yields null.
                if (status != HttpStatus.SC_OK) {

                    Log.e(TAG, "Error " + status + " while retrieving json str from " + url);

                    return null;
                }

                entity = response.getEntity();

                if (entity != null) {

                    is = entity.getContent();

                    if (is != null) {

                        // decodeStream returns null if the bytes are not a decodable image. The
                        // finally block closes the stream after decoding finishes.
                        return BitmapFactory.decodeStream(is);

                    } else {

                        return null;
                    }

                } else {

                    return null;
                }
            } catch (IOException e) {
                // I/O failures and a consumed or invalid entity (IllegalStateException) fall
                // through to the null return below.
                e.printStackTrace();

            } catch (IllegalStateException e) {
                e.printStackTrace();

            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (entity != null) {
                    try {
                        entity.consumeContent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                client.getConnectionManager().shutdown();
            }

            return null;

        } else {

            return null;
        }
    }

    /**
     * Same request without starting the network-anomaly service on failure.
     */
    public static String httpGetString(String url, Context context) {

        return httpGetString(url, false, context);
    }

    public static String httpGetString(String url, boolean showAnomaly, Context context) {

        // The setting is read on every call, defaulting to 0 when missing, so switching redirect
        // mode takes effect on the next request.
        int isNeedRedirect = Settings.System.getInt(context.getContentResolver(), "NEED_REDIRECT", 0);

        if (isNeedRedirect == 1) {

            // Reads the setting only while the cache is empty; a missing setting leaves the field
            // null and the URL unchanged.
            if (TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                API_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_DOMAINAND_PORT");
            }

            if (!TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                // replaceFirst treats its first argument as a regular expression, so the dots in
                // the server host match any character. Only the first occurrence, including the
                // ":8080" port, is replaced.
                url = url.replaceFirst(Const.SERVER_IP + ":8080", API_DOMAINAND_PORT);

                // The backup swap runs after the redirect rewrite, because it looks for
                // API_DOMAINAND_PORT, which is only present once that rewrite has happened.
                if (isUseBackup) {

                    if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                    }

                    if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        url = url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT);
                    }
                }
            }

        } else {

            // Without redirection, isUseBackup swaps the formal server address for its backup;
            // URLs for other hosts pass through unchanged.
            if (isUseBackup) {

                url = url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP);

            }
        }

        HttpResponse response = null;

        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // Each call builds its own client with the 10-second timeouts, and finally shuts it down.
        HttpClient client = new DefaultHttpClient(httpParameters);

        Log.d(TAG, "http get url is :" + url);

        HttpGet get = new HttpGet(url);

        HttpEntity entity = null;

        String str = null;

        // "http.connection.timeout" is the key setConnectionTimeout writes, so this lowers the
        // connect timeout from 10 to 5 seconds; the 10-second read timeout stays.
        client.getParams().setIntParameter("http.connection.timeout", 5 * 1000);

        try {

            response = client.execute(get);

            int status = response.getStatusLine().getStatusCode();

            // Any status other than 200, including redirects this client does not follow, returns
            // "" without reading the body.
            if (status != HttpStatus.SC_OK) {

                Log.e(TAG, "Error " + status + " while retrieving json str from " + url);

                return "";

            } else {

                entity = response.getEntity();

                if (null != entity) {

                    str = EntityUtils.toString(entity, HTTP.UTF_8);

                    if (StringUtils.isNotEmpty(str)) {

                        // A body that confirmToken matches is swallowed: the caller gets "" while
                        // the connection service is restarted.
                        if (confirmToken(str, context)) {

                            return "";

                        }
                        return str;

                    } else {

                        return "";
                    }
                } else {
                    return "";

                }
            }
        } catch (HttpHostConnectException e) {
            Log.e(TAG, "HttpHostConnectException Error " + e + " httpGetString(url) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            // First fallback: with a redirect host configured and a URL that points at it, retry
            // once on the backup host from settings.
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");
                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    // The retry goes through the overload without showAnomaly, so a failing retry
                    // does not start the anomaly service. A non-empty result makes the backup
                    // sticky through isUseBackup.
                    str = httpGetString(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), context);

                    if (!TextUtils.isEmpty(str)) {

                        isUseBackup = true;
                    }

                    // The retry's result is returned even when it is empty, which skips the
                    // anomaly handling below.
                    return str;

                }

            }

            // Second fallback, only when the configured server is the formal one, the URL starts
            // with its address and the test host answers one ping. A reachable test host means the
            // network is up, so the primary server is bypassed for its backup.
            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {

                str = httpGetString(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;
                }

                return str;

            }

            // Reached only when neither fallback applied, so the anomaly service starts just for
            // failures that could not be retried.
            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            // A connect timeout gets no backup retry; it only triggers the optional anomaly
            // service.
            Log.e(TAG, "ConnectTimeoutException Error " + e + " while retrieving json str from " + url);

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (UnknownHostException e) {
            // DNS failures take the same two fallbacks as a refused connection.
            Log.e(TAG, "UnknownHostException Error " + e + " httpGetString(url) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    str = httpGetString(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), context);

                    if (!TextUtils.isEmpty(str)) {

                        isUseBackup = true;

                    }

                    return str;
                }

            }

            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {

                str = httpGetString(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;
                }

                return str;

            }

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (IOException e) {
            // Other I/O failures, such as read timeouts or broken responses, are logged only, with
            // no retry and no anomaly service.
            e.printStackTrace();

        } finally {
            // Releases the connection whether the body was read or not.
            if (null != entity) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // Shuts down this call's client after every path, including the early returns inside
            // the try.
            client.getConnectionManager().shutdown();
        }
        // Reached after a caught exception for which no fallback returned.
        return "";
    }

    /**
     * Same request and fallbacks as httpGetString, but returns an HttpReturn with a status code. 0
     * means a 200 with a non-empty, accepted body; 1 means a non-200 status or a token rejection;
     * 3 means an empty body, no entity, or a failure with no fallback. For example, a 404 gives
     * (1, "") and a refused connection with no backup gives (3, "").
     */
    public static HttpReturn httpGetStringWithStatusCode(String url, boolean showAnomaly, Context context) {

        int isNeedRedirect = Settings.System.getInt(context.getContentResolver(), "NEED_REDIRECT", 0);

        if (isNeedRedirect == 1) {

            if (TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                API_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_DOMAINAND_PORT");
            }

            if (!TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                url = url.replaceFirst(Const.SERVER_IP + ":8080", API_DOMAINAND_PORT);

                if (isUseBackup) {

                    if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                    }

                    if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        url = url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT);
                    }
                }
            }

        } else {

            if (isUseBackup) {

                url = url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP);

            }
        }

        HttpResponse response = null;

        // Starts as code 0 with an empty result; only the success branch returns it with code 0.
        HttpReturn httpReturn = new HttpReturn(0, "");

        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);

        Log.d(TAG, "http get url is :" + url);

        HttpGet get = new HttpGet(url);

        HttpEntity entity = null;

        String str = null;

        // Lowers the connect timeout to 5 seconds, as in httpGetString.
        client.getParams().setIntParameter("http.connection.timeout", 5 * 1000);

        try {

            response = client.execute(get);

            int status = response.getStatusLine().getStatusCode();

            if (status != HttpStatus.SC_OK) {

                Log.e(TAG, "Error " + status + " while retrieving json str from " + url);
                // Code 1 tells the caller the server answered but the request did not succeed.
                httpReturn.setStatusCode(1);
                httpReturn.setResult("");
                return httpReturn;
            }

            // A missing entity or an empty body does not return here; control leaves the try and
            // ends with code 3 below.
            entity = response.getEntity();

            if (null != entity) {

                str = EntityUtils.toString(entity, HTTP.UTF_8);
                if (StringUtils.isNotEmpty(str)) {
                    if (confirmToken(str, context)) {

                        // A token rejection is reported as code 1 with an empty result.
                        httpReturn.setStatusCode(1);
                        httpReturn.setResult("");
                        return httpReturn;
                    } else {

                        // The status code stays 0 from the initial HttpReturn.
                        httpReturn.setResult(str);
                        return httpReturn;
                    }

                }
            }
        } catch (HttpHostConnectException e) {
            Log.e(TAG, "HttpHostConnectException Error " + e + " httpGetString(url) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");
                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    // The retry's HttpReturn is returned as is, including its own status code, and
                    // showAnomaly is false for it.
                    httpReturn = httpGetStringWithStatusCode(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), false, context);

                    if (!TextUtils.isEmpty(httpReturn.getResult())) {

                        isUseBackup = true;
                    }

                    return httpReturn;

                }

            }

            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {

                // Formal-server backup retry, under the same ping condition as in httpGetString.
                httpReturn = httpGetStringWithStatusCode(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), false, context);

                if (!TextUtils.isEmpty(httpReturn.getResult())) {

                    isUseBackup = true;
                }

                return httpReturn;

            }

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            Log.e(TAG, "ConnectTimeoutException Error " + e + " while retrieving json str from " + url);

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (UnknownHostException e) {
            Log.e(TAG, "UnknownHostException Error " + e + " httpGetString(url) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    httpReturn = httpGetStringWithStatusCode(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), false, context);

                    if (!TextUtils.isEmpty(httpReturn.getResult())) {

                        isUseBackup = true;

                    }

                    return httpReturn;
                }

            }

            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {

                httpReturn = httpGetStringWithStatusCode(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), false, context);

                if (!TextUtils.isEmpty(httpReturn.getResult())) {

                    isUseBackup = true;
                }

                return httpReturn;

            }

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (IOException e) {
            // Other I/O failures end with code 3 after the finally block.
            e.printStackTrace();

        } finally {
            if (null != entity) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            client.getConnectionManager().shutdown();
        }
        // Every path that reaches this point reports code 3 with an empty result.
        httpReturn.setStatusCode(3);
        httpReturn.setResult("");
        return httpReturn;
    }

    /**
     * Delegates to the platform's default hostname verifier, so the host name is checked against
     * the certificate.
     */
    static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            // The platform default verifier is looked up on each check, so a later change to it
            // through HttpsURLConnection applies here too.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Returns the first X509TrustManager of the platform's default TrustManagerFactory, or null if
     * none exists or the factory cannot be created.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore makes the factory use the system's default CA
            // certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers treat null as "no trust manager available".
        return null;
    }

    /**
     * Forwards each check to a default trust manager that is created anew on every call.
     */
    private static X509TrustManager xtm = new X509TrustManager() {
        public X509Certificate[] getAcceptedIssuers() {
            X509TrustManager tm = defaultTrustManager();
            // Without a default trust manager, no issuers are reported instead of returning null.
            return tm == null ? new X509Certificate[0] : tm.getAcceptedIssuers();
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            X509TrustManager tm = defaultTrustManager();
            if (tm == null) {
                // With no default trust manager, every client chain is rejected.
                throw new CertificateException("No default trust manager available");
            }
            tm.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            X509TrustManager tm = defaultTrustManager();
            if (tm == null) {
                // Server chains are likewise rejected outright when no default trust manager can
                // be built.
                throw new CertificateException("No default trust manager available");
            }
            tm.checkServerTrusted(chain, authType);
        }
    };
    /**
     * The one-element array handed to SSLContext.init in sendPOSTRequestForInputStream.
     */
    private static X509TrustManager[] xtmArray = new X509TrustManager[]{xtm};

    /**
     * Passing null key and trust managers to init makes the context use the platform defaults.
     * setDefaultSSLSocketFactory changes the default for every HttpsURLConnection the process
     * creates after this call.
     */
    private static void installDefaultSslContext() {
        // Install a TLS context backed by the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request without starting the network-anomaly service on failure.
     */
    public static String HttpsGet(String path, LinkedList<BasicNameValuePair> params, Context context) {

        return HttpsGet(path, params, false, context);
    }


    /**
     * GETs an https URL with an optional query through HttpsURLConnection and returns the body
     * line by line, or "" on failure. Unlike the other request methods it does not read
     * NEED_REDIRECT; it only applies the formal-server backup swap.
     */
    public static String HttpsGet(String path, LinkedList<BasicNameValuePair> params, boolean showAnomaly, Context context) {

        // The first call in the process writes 0 to NEED_REDIRECT, which needs permission to write
        // system settings. Later calls to the other methods then skip redirection until something
        // sets the value again.
        if (isFirstLogin) {
            Settings.System.putInt(context.getContentResolver(), "NEED_REDIRECT", 0);
            isFirstLogin = false;
        }

        // isUseBackup affects only the formal server address here; redirect hosts are not
        // involved.
        if (isUseBackup) {

            path = path.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP);

        }

        HttpsURLConnection con = null;
        URL url;
        BufferedReader input = null;
        StringBuilder sb = null;

        String tempPath = path;
        if (null != params && !params.isEmpty()) {
            tempPath = path + "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
        }

        Log.d("XmppManager", "HttpsGet.........tempPath=" + tempPath);

        try {
            url = new URL(tempPath);
            // Must run before openConnection, because an HttpsURLConnection takes the default
            // socket factory when it is created.
            HTTPUtils.installDefaultSslContext();
            con = (HttpsURLConnection) url.openConnection();
            con.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
            // Only a 5-second connect timeout is set; no read timeout is set here, so reads wait
            // as long as the platform default allows.
            con.setConnectTimeout(5 * 1000);
            con.setRequestMethod("GET"); //set the request method to GET
            // getResponseCode sends the request and reads the status line, so connection and DNS
            // failures are thrown from here.
            Log.d("XmppManager", "HttpsGet.........con.getResponseCode()=" + con.getResponseCode());
            // getInputStream throws an IOException for error statuses. sb is then still null, and
            // the method returns "".
            input = new BufferedReader(new InputStreamReader(con.getInputStream()));

            String s = "";
            sb = new StringBuilder();

            // readLine strips line terminators and "\n" is added back after each line. For
            // example, the body "a\r\nb" becomes "a\nb\n", so a non-empty result ends with a
            // newline.
            while ((s = input.readLine()) != null) {
                sb.append(s + "\n");
            }
        } catch (ConnectTimeoutException e) {
            Log.e(TAG, "ConnectTimeoutException Error " + e + " while retrieving json str from " + path);

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();
        } catch (ConnectException e) {
            Log.e(TAG, "HttpHostConnectException Error " + e + " HttpsGet(path, params) " + path);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && path.startsWith("https://" + Const.SERVER_IP)
                    && pingWithResult(1, TEST_HOST_URL)) {

                // The retry keeps the same params and has showAnomaly false. isFirstLogin is
                // already false by then, so NEED_REDIRECT is not written again.
                String str = HttpsGet(path.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), params, context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;

                }

                return str;

            } else {
                // The anomaly service starts only when the backup retry was not attempted.
                if (showAnomaly) {

                    startNetworkAnomalyService(context);
                }
            }
            e.printStackTrace();
        } catch (UnknownHostException e) {

            Log.e(TAG, "UnknownHostException Error " + e + " HttpsGet(path, params) " + path);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && path.startsWith("https://" + Const.SERVER_IP)
                    && pingWithResult(1, TEST_HOST_URL)) {

                String str = HttpsGet(path.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), params, context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;

                }

                return str;

            } else {
                if (showAnomaly) {

                    startNetworkAnomalyService(context);
                }
            }
            // DNS failures follow the same backup rule as a refused connection.
            e.printStackTrace();
        } catch (IOException e) {
            // Other I/O failures leave sb null or partly filled, and the method returns whatever
            // was read.
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        // sb is null when the failure came before the body was read, which gives "".
        return sb == null ? "" : sb.toString();

    }

    /**
     * Same request without starting the network-anomaly service on failure.
     */
    public static String sendPOSTRequestForInputStream(String path, LinkedList<BasicNameValuePair> params, Context context) {

        return sendPOSTRequestForInputStream(path, params, false, context);
    }

    /**
     * POSTs the URL-encoded params over HTTPS with a TLS context built on xtm, and returns the
     * body of a 200 response, or "" otherwise. The host is rewritten the same way as in
     * httpGetString.
     */
    public static String sendPOSTRequestForInputStream(String path, LinkedList<BasicNameValuePair> params, boolean showAnomaly, Context context) {

        Log.d("XmppManager", "https:.......path=" + path);
        int isNeedRedirect = Settings.System.getInt(context.getContentResolver(), "NEED_REDIRECT", 0);

        if (isNeedRedirect == 1) {

            if (TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                API_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_DOMAINAND_PORT");
            }

            if (!TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                path = path.replaceFirst(Const.SERVER_IP + ":8080", API_DOMAINAND_PORT);

                if (isUseBackup) {

                    if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                    }

                    if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        path = path.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT);
                    }
                }
            }

        } else {

            if (isUseBackup) {

                path = path.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP);

            }
        }

        // With no params the body is empty and Content-Length is 0.
        StringBuilder entityBuilder = new StringBuilder("");
        if (null != params && !params.isEmpty()) {
            entityBuilder = new StringBuilder(URLEncodedUtils.format(params, HTTP.UTF_8));
        }

        Log.d("XmppManager", "https:.......entityBuilder=" + entityBuilder);

        // getBytes uses the platform default charset, and Content-Length below is set from this
        // byte count.
        byte[] entity = entityBuilder.toString().getBytes();//生成实体数据
        HttpsURLConnection conn = null;
        try {
            // path has to be an https URL, because the connection is cast to HttpsURLConnection.
            URL url = new URL(path);
            conn = (HttpsURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // Each call builds a new TLS context whose trust checks go through xtm, and
                // installs it on this connection only.
                sslcontext.init(null, xtmArray, new SecureRandom());
                SSLSocketFactory socketFactory = sslcontext.getSocketFactory();
                conn.setSSLSocketFactory(socketFactory);
                conn.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
            }
            conn.setConnectTimeout(5 * 1000);            //setting connection timeouts
            conn.setRequestMethod("POST");            //set the request method to POST
            //set the POST request headers
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
            conn.setDoOutput(true);                 //allow to outputs the data
            conn.setDoInput(true);
            // connect opens the connection; the body is written next, before the response is read.
            conn.connect();

            OutputStream outStream = conn.getOutputStream();//get the output stream of the connection
            outStream.write(entity);
            outStream.flush();
            // The output is closed before getResponseCode, so the complete body has been sent when
            // the status is read.
            outStream.close();
            Log.d("XmppManager", "conn.getResponseCode()" + conn.getResponseCode());
            // Only a 200 response is read; any other status falls through to the "" return after
            // disconnect.
            if (conn.getResponseCode() == HttpStatus.SC_OK) {
                //on success, read the returned data
                InputStream is = conn.getInputStream();
                int i = -1;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the response one byte at a time. baos.toString decodes it with the
                // platform default charset.
                while ((i = is.read()) != -1) {
                    baos.write(i);
                }
                return baos.toString();

            }

        } catch (ConnectException e) {
            Log.e(TAG, "HttpHostConnectException Error " + e + " sendPOSTRequestForInputStream(path, params) " + path);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && path.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    String resultStr = httpGetString(path.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), context);

                    if (!TextUtils.isEmpty(resultStr))
                        isUseBackup = true;

                    return resultStr;
                }

            }

            // Formal-server backup retry under the ping condition; the retry POSTs the same params
            // with showAnomaly false.
            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && path.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {
                String resultStr = sendPOSTRequestForInputStream(path.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), params, context);

                if (!TextUtils.isEmpty(resultStr)) {

                    isUseBackup = true;
                }

                return resultStr;

            }

            // Starts the anomaly service when neither fallback returned.
            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }
            e.printStackTrace();

        } catch (ConnectTimeoutException e) {
            Log.e(TAG, "ConnectTimeoutException Error " + e + " while retrieving json str from " + path);

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        }

        catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Other I/O failures, including read errors after connecting, are logged and return
            // "".
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            // SSLContext setup failures end the call with "" without sending anything.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // disconnect runs on every path, including the early return of the body.
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * Same request without starting the network-anomaly service on failure.
     */
    public static String httpPostString(String url, String params, Context context) {

        return httpPostString(url, params, false, context);
    }

    /**
     * Calls httpPostString up to RETRY_COUNT times and returns the first non-empty body. With 5
     * attempts, attempts 1 to 4 run with showAnomaly false and attempt 5 with true, so the anomaly
     * service can start at most once per call.
     */
    public static String httpPostStringForRetry(String url, String params, Context context) {

        boolean isShowAnomaly = false;

        for (int i = 0; i < RETRY_COUNT; i++) {

            // Only the final attempt may start the anomaly service.
            if (i == RETRY_COUNT - 1) {
                isShowAnomaly = true;
            }

            Log.d(TAG, "开始请求,第" + (i + 1) + "次,showAnomaly is " + isShowAnomaly);
            // Each attempt re-runs the host rewriting, so a backup switch made during one attempt
            // applies to the next.
            String str = httpPostString(url, params, isShowAnomaly, context);

            if (StringUtils.isNotEmpty(str)) {
                return str;

            } else {
                continue;
            }
        }
        return "";
    }

    /**
     * POSTs params as a UTF-8 JSON string and returns the body of a 200 response. It applies the
     * same host rewriting, token check and one-shot backup retries as httpGetString, and returns
     * "" otherwise.
     */
    public static String httpPostString(String url, String params, boolean showAnomaly, Context context) {
        // Logs the URL as given, before any rewriting.
        Log.e(TAG, " while retrieving json str from " + url);
        int isNeedRedirect = Settings.System.getInt(context.getContentResolver(), "NEED_REDIRECT", 0);

        if (isNeedRedirect == 1) {

            if (TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                API_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_DOMAINAND_PORT");
            }

            if (!TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                url = url.replaceFirst(Const.SERVER_IP + ":8080", API_DOMAINAND_PORT);

                if (isUseBackup) {

                    if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");
                    }

                    if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        url = url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT);
                    }
                }
            }
        } else {

            if (isUseBackup) {

                url = url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP);
            }
        }

        HttpResponse response = null;

        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);

        HttpPost post = new HttpPost(url);

        HttpEntity entity = null;

        String str = null;

        try {

            // The headers declare a JSON body, and params is sent unchanged as the request body.
            post.setHeader("Content-Type", "application/json");

            post.setHeader("Charset", HTTP.UTF_8);

            // StringEntity encodes params in UTF-8; params must not be null.
            post.setEntity(new StringEntity(params, HTTP.UTF_8));

            Log.d(TAG, "url post =" + post.getURI());

            response = client.execute(post);

            int status = response.getStatusLine().getStatusCode();

            // Logs the status of every response at error level, including successful ones.
            Log.e(TAG, "statusCode =========" + status + " while retrieving json str from " + url);
            if (status != HttpStatus.SC_OK) {

                Log.e(TAG, "Error " + status + " while retrieving json str from " + url);
                return "";

            } else {

                entity = response.getEntity();

                if (null != entity) {

                    str = EntityUtils.toString(entity, HTTP.UTF_8);

                    if (StringUtils.isNotEmpty(str)) {
                        // A token rejection returns "" after restarting the connection service.
                        if (confirmToken(str, context)) {

                            return "";

                        } else {

                            return str;
                        }

                    } else {

                        return "";
                    }
                } else {

                    return "";
                }
            }

        } catch (HttpHostConnectException e) {

            Log.e(TAG, "HttpHostConnectException Error " + e + " httpPostString(url, params) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);

            // Redirect-host fallback: retry once on the backup host from settings.
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    // The retry POSTs the same params with showAnomaly false; a non-empty result
                    // makes the backup sticky.
                    str = httpPostString(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), params, context);

                    if (!TextUtils.isEmpty(str)) {

                        isUseBackup = true;

                    }

                    return str;
                }

            }

            // Formal-server backup retry, gated on a successful ping to the test host.
            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {

                str = httpPostString(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), params, context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;

                }

                return str;

            }

            // Starts the anomaly service only when no retry was made.
            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (ConnectTimeoutException e) {

            // A connect timeout gets no retry.
            Log.e(TAG, "ConnectTimeoutException Error " + e + " while retrieving json str from " + url);

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }
            e.printStackTrace();

        } catch (UnknownHostException e) {

            Log.e(TAG, "UnknownHostException Error " + e + " httpPostString(url, params) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            // DNS failures take the same two fallbacks as a refused connection.
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    str = httpPostString(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), params, context);

                    if (!TextUtils.isEmpty(str)) {

                        isUseBackup = true;
                    }
                    return str;
                }

            }

            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {

                str = httpPostString(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), params, context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;
                }

                return str;

            }

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (IOException e) {
            // Other I/O failures, such as read timeouts, are logged and return "".
            Log.e(TAG, "IOException Error " + e + " while retrieving json str from " + url);

            e.printStackTrace();

        } finally {
            if (null != entity) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Shuts down this call's client after every path.
            client.getConnectionManager().shutdown();
        }
        return "";
    }

    /**
     * Starts the network-anomaly service through an action intent, with anomalyCode 101 as an
     * extra. The failing methods call it only when their showAnomaly argument is true.
     */
    private static void startNetworkAnomalyService(Context context) {

        Intent startNetworkAnomalyService = new Intent("com.ralsadex.settings.network.StartNetworkAnomalyService");

        startNetworkAnomalyService.putExtra("anomalyCode", 101);

        Log.e("cedar", "startNetworkAnomalyService-------------");

        context.startService(startNetworkAnomalyService);

    }

    /**
     * Same request without starting the network-anomaly service on failure.
     */
    public static String httpGetString(String url, LinkedList<BasicNameValuePair> params, Context context) {

        return httpGetString(url, params, false, context);
    }


    /**
     * Same host rewriting, token check and backup retries as httpGetString(url, showAnomaly,
     * context). Here the query is built from params after the rewrite, and the 10-second connect
     * timeout is kept.
     */
    public static String httpGetString(String url, LinkedList<BasicNameValuePair> params, boolean showAnomaly, Context context) {

        int isNeedRedirect = Settings.System.getInt(context.getContentResolver(), "NEED_REDIRECT", 0);

        if (isNeedRedirect == 1) {

            if (TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                API_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_DOMAINAND_PORT");
            }

            if (!TextUtils.isEmpty(API_DOMAINAND_PORT)) {

                url = url.replaceFirst(Const.SERVER_IP + ":8080", API_DOMAINAND_PORT);

                if (isUseBackup) {

                    if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                    }

                    if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                        url = url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT);

                    }
                }
            }

        } else {

            if (isUseBackup) {

                url = url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP);

            }
        }

        HttpResponse response = null;

        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);

        HttpGet get = null;

        HttpEntity entity = null;

        String str = null;

        try {

            // The query is appended only for a non-empty list, after the base URL has been
            // rewritten.
            if (null != params && !params.isEmpty()) {

                String param = URLEncodedUtils.format(params, HTTP.UTF_8);

                get = new HttpGet(url + "?" + param);

            } else {

                get = new HttpGet(url);

            }

            // Logs the full URI, including the encoded query.
            Log.d(TAG, "url get=" + get.getURI());

            response = client.execute(get);

            int status = response.getStatusLine().getStatusCode();

            if (status != HttpStatus.SC_OK) {

                Log.e(TAG, "Error " + status + " while retrieving json str from " + url);

                return "";

            } else {

                entity = response.getEntity();

                if (null != entity) {

                    str = EntityUtils.toString(entity, HTTP.UTF_8);

                    if (StringUtils.isNotEmpty(str)) {

                        // A token rejection is returned to the caller as "".
                        if (confirmToken(str, context)) {

                            return "";

                        }

                        return str;

                    } else {

                        return "";
                    }
                } else {

                    return "";
                }
            }
        } catch (HttpHostConnectException e) {
            Log.e(TAG, "HttpHostConnectException Error " + e + " httpGetString(url, params) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            // Also logs the cached redirect and backup hosts, which decide whether the first
            // fallback applies.
            Log.e(TAG, "API_DOMAINAND_PORT = " + API_DOMAINAND_PORT + " API_BACK_DOMAINAND_PORT = " + API_BACK_DOMAINAND_PORT);

            // The first fallback applies only when the failing URL points at the redirect host.
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    // The retry sends the same params list to the backup host with showAnomaly
                    // false.
                    str = httpGetString(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), params, context);

                    if (!TextUtils.isEmpty(str)) {

                        isUseBackup = true;

                    }

                    return str;
                }

            }

            // Formal-server backup retry, gated on a ping to the test host.
            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS) && pingWithResult(1, TEST_HOST_URL)) {

                str = httpGetString(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), params, context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;
                }

                return str;

            }

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (UnknownHostException e) {
            Log.e(TAG, "UnknownHostException Error " + e + " httpGetString(url, params) " + url);
            Log.e(TAG, "Const.SERVER_IP = " + Const.SERVER_IP + " Const.SERVER_IP_ADDRESS = " + Const.SERVER_IP_ADDRESS);
            if (!TextUtils.isEmpty(API_DOMAINAND_PORT) && url.startsWith("http://" + API_DOMAINAND_PORT)) {

                if (TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    API_BACK_DOMAINAND_PORT = Settings.System.getString(context.getContentResolver(), "API_BACK_DOMAINAND_PORT");

                }

                if (!TextUtils.isEmpty(API_BACK_DOMAINAND_PORT)) {

                    str = httpGetString(url.replaceFirst(API_DOMAINAND_PORT, API_BACK_DOMAINAND_PORT), params, context);

                    if (!TextUtils.isEmpty(str)) {

                        isUseBackup = true;

                    }

                    return str;
                }

            }

            // Same formal-server fallback for DNS failures.
            if (Const.SERVER_IP.equals(OuternetFormalUrl.SERVER_IP)
                    && url.startsWith(Const.SERVER_IP_ADDRESS)
                    && pingWithResult(1, TEST_HOST_URL)) {

                str = httpGetString(url.replaceFirst(OuternetFormalUrl.SERVER_IP, OuternetFormalUrl.SERVER_IP_BACKUP), params, context);

                if (!TextUtils.isEmpty(str)) {

                    isUseBackup = true;
                }
                return str;

            }

            if (showAnomaly) {

                startNetworkAnomalyService(context);

            }
            e.printStackTrace();

        } catch (ConnectTimeoutException e) {
            // A connect timeout gets no retry.
            Log.e(TAG, "ConnectTimeoutException Error " + e + " while retrieving json str from " + url);

            if (showAnomaly) {

                startNetworkAnomalyService(context);
            }

            e.printStackTrace();

        } catch (IOException e) {
            // Other I/O failures are logged and return "".
            e.printStackTrace();



        } finally {
            if (null != entity) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // Shuts down this call's client after every path.
            client.getConnectionManager().shutdown();
        }
        return "";
    }

    /**
     * True only when result is a JSON object whose errcode reads as "0". For example,
     * {"errcode":0} and {"errcode":"0"} succeed; {"errcode":"1"}, {} and text that is not JSON
     * fail.
     */
    public static boolean isSucceed(String result) {
        try {
            JSONObject mainObj = new JSONObject(result);
            // A missing errcode and a JSON null errcode both count as failure.
            if (mainObj.isNull("errcode")) {
                return false;
            }
            // getString turns a numeric errcode into its string form, so 0 and "0" compare equal
            // below.
            String errCode = mainObj.getString("errcode");
            if (!"0".equals(errCode)) {
                return false;
            }
            return true;

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Reached when result is null or not a JSON object.
        return false;
    }

    /**
     * Returns true and starts the connection service when errcode is "100108"; any other errcode,
     * a missing errcode or a body that is not JSON returns false. Each request method then drops a
     * body that returns true.
     */
    public static boolean confirmToken(String result, Context context) {
        try {
            JSONObject mainObj = new JSONObject(result);
            if (mainObj.isNull("errcode")) {
                return false;
            }
            String errCode = mainObj.getString("errcode");
            if (!"100108".equals(errCode)) {
                return false;
            }
            Log.e("XmppManager", "设备TOKEN失效，重新登陆设备");
            // Passes false for isStartFromActivityFlag. Every matching response starts the service
            // again, so parallel requests can start it several times.
            startService(false, context);
            return true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the connection service with an action intent, carrying isStartFromActivityFlag as a
     * boolean extra.
     */
    public static void startService(boolean isStartFromActivityFlag, Context context) {

        final Intent intent = new Intent("com.ralsadex.boxui.im.xmpp.ConnectionService");

        intent.putExtra("isStartFromActivityFlag", isStartFromActivityFlag);

        context.startService(intent);

    }


    /**
     * Fire-and-forget GET with a query; as with any AsyncTask, execute has to be called on the
     * main thread.
     */
    public static void httpGetTask(String url, LinkedList<BasicNameValuePair> params, Context context) {

        ApiReportTask mApiReportTask = new ApiReportTask(url, params, context);

        // The "" argument is ignored by doInBackground.
        mApiReportTask.execute("");

    }

    /**
     * Sends a usage report in the background without clearing any local statistics.
     */
    public static void dataReport(Context context, String action, String module, String... value) {

        DataReportTask mDataReportTask = new DataReportTask(context, action, module);

        // With no values, Java passes an empty array, so no value keys are added.
        mDataReportTask.execute(value);

    }

    /**
     * Like dataReport, but after a confirmed report it clears the statistics that match the
     * action.
     */
    public static void dataReportAndReset(Context context, String action, String module, String... value) {

        DataReportTask mDataReportTask = new DataReportTask(context, action, module);

        // Has to be set before execute, which hands the task to a worker thread.
        mDataReportTask.setNeedReset(true);

        mDataReportTask.execute(value);

    }

    /**
     * Reads the device type from the ro.device.type system property, falling back to a fixed
     * default when the property is unset.
     */
    private static String getDeviceType() {

        return SystemProperties.get("ro.device.type", "TCL-BOX");
    }

    /**
     * Returns true only when ping exits with code 0 within 10 seconds. Ping exits with 0 when at
     * least one reply arrives, so a true result means the host was reachable.
     */
    public static Boolean pingWithResult(int pingNum, String host) {

        Log.e(TAG, "pingWithResult host:" + host);

        int result = -1;

        try {

            try {

                // With pingNum 1 the command is "/system/bin/ping -c 1 " followed by the host. It
                // gets 10 seconds before executeCommand throws TimeoutException.
                result = executeCommand("/system/bin/ping -c " + pingNum + " " + host, 10 * 1000);

            } catch (Exception ex) {
                Log.e("cedar", "Exception : " + ex);
                ex.printStackTrace();
            }
        } catch (Throwable e1) {

        }

        // result stays -1 after any exception, including a timeout, so those cases and every
        // nonzero exit code return false.
        if (result == 0) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Waits for the process on its own thread, so the caller can bound the wait with
     * join(timeout).
     */
    private static class Worker extends Thread {

        private final Process process;

        /**
         * Stays null until waitFor returns, which is how executeCommand tells a finished process
         * from one that is still running.
         */
        private Integer exit;

        private Worker(Process process) {
            this.process = process;
        }

        public void run() {

            try {

                // Stores the process's exit code once it terminates.
                exit = process.waitFor();

            } catch (InterruptedException ignore) {

                // An interrupt leaves exit null, so the caller sees the command as unfinished.
                return;
            }
        }
    }

    /**
     * Runs command and returns its exit code, or throws TimeoutException if it has not finished
     * within timeout milliseconds. The process is destroyed on every path.
     */
    public static int executeCommand(String command, long timeout)
            throws IOException, InterruptedException, TimeoutException {

        // Runtime.exec(String) splits the command on whitespace, so arguments that contain spaces
        // cannot be passed this way.
        Process process = Runtime.getRuntime().exec(command);

        Worker worker = new Worker(process);

        worker.start();

        try {

            // Blocks the caller for at most timeout milliseconds.
            worker.join(timeout);

            // A null exit means the process is still running after the timeout.
            if (worker.exit != null) {

                return worker.exit;

            } else {

                throw new TimeoutException();

            }
        } catch (InterruptedException ex) {

            // If the caller is interrupted while waiting, the worker is interrupted too, the
            // caller's interrupt flag is set again, and the exception is rethrown.
            worker.interrupt();

            Thread.currentThread().interrupt();

            throw ex;

        } finally {
            // Destroys the process on return, on timeout and on interrupt; after a normal exit
            // this has no effect.
            process.destroy();
        }
    }
}
