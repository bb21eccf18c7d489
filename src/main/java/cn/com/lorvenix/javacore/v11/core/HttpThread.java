/*
 * Sends app requests over HTTP and hands each result to the request's listener. sendRequest queues
 * an HttpTask on a cached thread pool; the task calls executeNotify, which asks getHttpRequest to
 * build a GET or POST from the request's method, runs it through sendHttpRequest with retries on
 * the one shared DefaultHttpClient, and wraps status, body stream and content details in a
 * Response. Uploads take another path: getHttpRequest sends them itself over a raw socket through
 * the static post methods and returns null. The Request object carries state between these steps,
 * such as the "uploaded" flag and the "time" stamp read after the listener returns.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.os.Build;
import android.text.TextUtils;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.controller.BaseEncrypt;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.interfaces.RequestListener;
import cn.com.lorvenix.javacore.v11.models.FormFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络通讯层：构造并发送 HTTP 请求，把响应交给请求监听
 **/
public class HttpThread {

    /**
     * 请求线程池
     */
    private ExecutorService executorService;

    /**
     * http 客户端实例对象
     */
    private DefaultHttpClient httpclient;

    /**
     * 连接超时
     */
    private int mTimeoutConnection = 13000;

    /**
     * 读取超时
     */
    private int mTimeoutSocket = 17000;

    /**
     * 构造方法（threadCount 未使用，线程池为缓存线程池）
     */
    public HttpThread(int threadCount) {
        // 初始化HTTP 组件
        inintHttpClient();
        // 初始化线程
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * 添加通用参数
     * 
     * @param object
     * @throws JSONException
     */
    private void addCommonParam(JSONObject object) throws JSONException {
        // The value stored under "ssic" is sent as "ssid"; when it equals the empty string the
        // fixed "0000001" goes instead, and access_tocken is always the fixed value.
        LorveNixApplication mApp = LorveNixApplication.getApplictionContext();
        String ssic = mApp.getValue("ssic");
        object.put("ssid", "".equals(ssic) ? "0000001" : ssic);
        object.put("access_tocken", "1000000000");
        // Device details go into a nested commonHeads object, so the server finds them all under
        // one key next to the session fields.
        JSONObject commonHeads = new JSONObject();
        commonHeads.put("model", Build.MODEL);
        commonHeads.put("client_type", "Android");
        commonHeads.put("imei", AndroidUtil.getIMEI());
        commonHeads.put("oemtag", AndroidUtil.getOemTag());
        commonHeads.put("sdk", "Android" + Build.VERSION.SDK_INT);
        commonHeads.put("version", AndroidUtil.getVersion());
        commonHeads.put("product", "dapian");
        object.put("commonHeads", commonHeads);
    }

    /**
     * 初始化HTTP组件
     */
    private void inintHttpClient() {
        // Runs from the constructor after the field initializers, so mTimeoutConnection is already
        // 13000 ms and mTimeoutSocket 17000 ms when they are copied into the params.
        HttpParams params = new BasicHttpParams();
        // 最大连接数
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // 连接超时
        HttpConnectionParams.setConnectionTimeout(params, mTimeoutConnection);
        // 读取超时
        HttpConnectionParams.setSoTimeout(params, mTimeoutSocket);
        // 注册 http/https 协议
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only URLs with these two schemes can be opened; 80 and 443 are the ports used when a URL
        // names none, and the thread-safe manager built from this registry lets all pool threads
        // share one client.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // 线程安全的客户端连接管理器
        ClientConnectionManager clientaConnectionManager = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        // 连接池赋值
        httpclient = new DefaultHttpClient(clientaConnectionManager, params);

    }

    /**
     * 上传单个文件
     * @param actionUrl
     * @param params
     * @param file
     * @return 总是 true
     * @throws Exception
     */
    public static boolean post(String actionUrl, Map<String, String> params, FormFile file)
            throws Exception {
        // Wraps the single file in a one-element array; all work happens in the array version.
        return post(actionUrl, params, new FormFile[] {
            file
        });
    }

    private static String NEWLINE = "\r\n";

    private static String PREFIX = "--";

    /**
     * The same boundary appears in the Content-Type header and in every part separator; the
     * closing separator is PREFIX + BOUNDARY + PREFIX + NEWLINE.
     */
    private static String BOUNDARY = "---------------------------7da2137580612";

    /**
     * 通过 Socket 手工构造 multipart/form-data 的 POST 请求提交表单和文件
     * @param actionUrl
     * @param params
     * @param files
     * @return 总是 true
     * @throws Exception
     */
    public static boolean post(String actionUrl, Map<String, String> params, FormFile[] files)
            throws Exception {
        // Content-Length goes out before the body, so this first pass sizes every part exactly as
        // the second pass writes it, and a mismatch between the two would give the server a wrong
        // length.
        int len = 0;
        for (FormFile uploadFile : files) {
            StringBuilder fileExplain = new StringBuilder();
            fileExplain.append(PREFIX);
            fileExplain.append(BOUNDARY);
            fileExplain.append(NEWLINE);
            fileExplain.append("Content-Disposition: form-data;name=\""
                    + uploadFile.getParameterName() + "\";filename=\"" + uploadFile.getFilname()
                    + "\"" + NEWLINE);
            fileExplain.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
            fileExplain.append(NEWLINE);
            len += fileExplain.toString().getBytes().length;
            if (uploadFile.getInStream() != null) {
                // When a stream is present, its size is taken from the File, so the stream must
                // yield exactly file.length() bytes for the declared length to hold.
                len += uploadFile.getFile().length();
            } else {
                len += uploadFile.getData().length;
            }
        }
        StringBuilder textEntity = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            textEntity.append(PREFIX);
            textEntity.append(BOUNDARY);
            textEntity.append(NEWLINE);
            textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n");
            textEntity.append(entry.getValue());
            textEntity.append(NEWLINE);
        }
        // Text fields are sized from the same builder that is written later, and getBytes uses the
        // default charset both times, so this count matches what is sent.
        len += textEntity.toString().getBytes().length;
        len += (PREFIX + BOUNDARY + PREFIX + NEWLINE).getBytes().length;

        URL url = new URL(actionUrl);
        // A URL without an explicit port goes to 80, and the Host header below repeats this port.
        int port = url.getPort() == -1 ? 80 : url.getPort();
        InetAddress address = InetAddress.getByName(url.getHost());
        Socket socket = new Socket(address, port);
        try {
        // Each read may block up to 25 seconds; a timeout throws out of the method, and finally
        // still closes the file streams and the socket.
        socket.setSoTimeout(25000);
        OutputStream outStream = socket.getOutputStream();
        // Only the URL path goes into the request line.
        String requestmethod = "POST " + url.getPath() + " HTTP/1.1\r\n";
        outStream.write(requestmethod.getBytes());
        String accept = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n";
        outStream.write(accept.getBytes());
        String language = "Accept-Language: zh-CN\r\n";
        outStream.write(language.getBytes());
        String contenttype = "Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n";
        outStream.write(contenttype.getBytes());
        String contentlength = "Content-Length: " + len + "\r\n";
        outStream.write(contentlength.getBytes());
        String alive = "Connection: Keep-Alive\r\n";
        outStream.write(alive.getBytes());
        String host = "Host: " + url.getHost() + ":" + port + "\r\n";
        outStream.write(host.getBytes());
        String endhead = "\r\n";
        // This blank line ends the headers; everything written after it must total exactly len
        // bytes.
        outStream.write(endhead.getBytes());
        outStream.write(textEntity.toString().getBytes());
        for (FormFile uploadFile : files) {
            String filename = "Content-Disposition: form-data;name=\""
                    + uploadFile.getParameterName() + "\";filename=\"" + uploadFile.getFilname()
                    + "\"" + NEWLINE;
            String filetype = "Content-Type: " + uploadFile.getContentType() + "\r\n\r\n";
            outStream.write(("--" + BOUNDARY + "\r\n").getBytes());
            outStream.write(filename.getBytes());
            outStream.write(filetype.getBytes());
            if (uploadFile.getInStream() != null) {
                byte[] buffer = new byte[1024];
                int length = -1;
                // Streams the file in chunks of up to 1024 bytes, then closes the stream; finally
                // closes it again.
                while ((length = uploadFile.getInStream().read(buffer, 0, 1024)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                uploadFile.getInStream().close();
            } else {
                outStream.write(uploadFile.getData(), 0, uploadFile.getData().length);
            }
            outStream.write(NEWLINE.getBytes());
        }

        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + NEWLINE).getBytes();
        outStream.write(end_data);

        BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                socket.getInputStream()));
        String rline = null;
        // Logs every response line until the server closes the connection, with blank lines logged
        // as a separator; the status is never parsed, so the method returns true whenever nothing
        // threw.
        while ((rline = responseReader.readLine()) != null) {
            if (rline.equals("")) {
                FLog.e("------------------------------------------");
            } else {
                FLog.e(rline);
            }
        }
        outStream.flush();
        outStream.close();
        responseReader.close();
        socket.close();
        } finally {
            // Runs after success or failure, so each file stream and the socket are closed even
            // when writing or reading threw.
            for (FormFile uploadFile : files) {
                if (uploadFile.getInStream() != null) {
                    uploadFile.getInStream().close();
                }
            }
            socket.close();
        }
        return true;
    }

    /**
     * 执行请求并通知请求监听
     * @param request
     * @param tryTime 失败后的重试次数
     */
    public void executeNotify(Request request, int tryTime) {
        // 对返回的数据进行封装
        Response response = new Response();
        // Attaching the request lets the listener tell which call this response answers.
        response.setmRequest(request);
        // 取得请求监听
        RequestListener requestListener = request.getmReqeustListener();
        // 包装请求
        HttpUriRequest httpUriRequest = getHttpRequest(request);
        // null covers both construction failures and method 3 uploads, which have already been
        // sent. Only an upload that finished is reported as 200; the rest as -999.
        if (httpUriRequest == null) {
            // 请求的时候发生异常
            response.setmResponseCode(Boolean.TRUE.equals(request.getParameter("uploaded"))
                    ? Response.CODE_SUCCESS : Response.CODE_ERROR);
            requestListener.onRequestFinshed(response);
            return;
        }
        // 发送请求报文，并且返回状态码
        HttpResponse httpResponse = sendHttpRequest(httpUriRequest, request, tryTime);
        // Starts at CODE_ERROR and changes only when a response arrived.
        int statusCode = Response.CODE_ERROR;
        // 请求失败
        if (httpResponse == null) {
            response.setmResponseCode(Response.CODE_ERROR);
        } else {
            FLog.i("[----------------------------GetResponse------------------------]");
            FLog.i("[TYPE]:" + request.getType());
            StatusLine statusLine = httpResponse.getStatusLine();
            statusCode = statusLine.getStatusCode();
            FLog.i("[STATE_CODE]:" + statusCode);
            // Only a 200 gets its body passed on; any other status reaches the listener with just
            // the code.
            HttpEntity entity = httpResponse.getEntity();
            response.setmResponseCode(statusCode);
            if (statusCode == Response.CODE_SUCCESS) {
                try {
                    // The body stream is handed over unread; the listener reads it.
                    response.setmInputStream(entity.getContent());
                    // A Content-Encoding containing "gzip" is marked by setting the content type
                    // to "gzip", so the reader knows to unzip; the stream itself stays compressed.
                    if (entity != null && entity.getContentEncoding() != null
                            && entity.getContentEncoding().getValue() != null
                            && entity.getContentEncoding().getValue().contains("gzip")) {
                        response.setmContentType("gzip");
                    }
                    // 数据请求成功
                    response.setmContentLength(entity.getContentLength());
                    FLog.i("[BODY]:IMAGE-LENGTH:" + entity.getContentLength());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The listener runs on this pool thread and must finish with the body stream before
        // returning, because abort then drops the connection and the stream with it.
        if (requestListener != null) {
            requestListener.onRequestFinshed(response);
            httpUriRequest.abort();
            // "time" was stamped by sendHttpRequest just before the last attempt, so the logged
            // figure covers that attempt plus the listener's work.
            Long time = (Long) request.getParameter("time");
            FLog.e(request.getUrl() + " XmlParse Time:" + (System.currentTimeMillis() - time)
                    + "ms");
        } else {
            // Aborts even without a listener, so the connection is not left tied to an unread
            // response.
            httpUriRequest.abort();
        }
    }

    /**
     * 根据请求方法构造 HTTP 请求；文件上传直接发送并返回 null
     * @param request
     * @return 构造好的请求，失败或不支持时为 null
     */
    public HttpUriRequest getHttpRequest(Request request) {
        // 取得请求类型
        int type = request.getType();
        // 取得请求的方法
        int method = request.getMethod();
        // 取得请求的URL
        String url = request.getUrl();
        // 获得请求的内容
        String body = request.getBody();
        // 日志打印
        FLog.i("[----------------------------SendRequest------------------------]");
        FLog.i("[URL]:" + url);
        FLog.i("[TYPE]:" + type);
        FLog.i("[BODY]:" + body);
        // Each supported method returns from inside its case; a caught exception or an unknown
        // method falls through to the final null, which executeNotify reports as CODE_ERROR.
        switch (method) {
            // 新浪微博合作中的发送方式
            case Request.REQUEST_METHOD_POST:
                try {
                    // The body travels as form field "text" next to the fixed pair syn2weibo=sina,
                    // url-encoded as UTF-8.
                    HttpPost httpPost = new HttpPost(url);
                    List<NameValuePair> parames = new ArrayList<NameValuePair>();
                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    parames.add(new BasicNameValuePair("text", body));
                    parames.add(new BasicNameValuePair("syn2weibo", "sina"));
                    HttpEntity entity = new UrlEncodedFormEntity(parames, HTTP.UTF_8);
                    httpPost.setEntity(entity);
                    return httpPost;
                }
                catch (Exception e) {

                }

                break;

            case Request.REQUEST_METHOD_ENCRY_POST:

                JSONObject json = null;
                try {
                    // The body must be JSON text; if parsing fails the exception is printed and
                    // body keeps its raw text, which is then encrypted as it is.
                    json = new JSONObject(body);

                    LorveNixApplication mApp = LorveNixApplication.getApplictionContext();
                    String ssic = mApp.getValue("ssic");
                    if (ssic == null || ssic.equals("")) {
                        json.put("ssid", "123456");
                    }
                    LorveNixApplication applictionContext = LorveNixApplication
                            .getApplictionContext();
                    json.put("ssid", applictionContext.getValue("ssic"));
                    json.put("access_tocken", "1000000000");
                    // addCommonParam puts ssid and access_tocken again and adds commonHeads, so
                    // its values are the ones serialized into body.
                    addCommonParam(json);
                    body = json.toString();
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "text/plain; charset=utf-8");
                    httpPost.setHeader("Accept-Encoding", "gzip, deflate");
                    httpPost.setHeader("encryp", "encryp");
                    // Encrypts the body with the added fields; the "?" prefix is added after
                    // encryption.
                    String encrypt = BaseEncrypt.encrypt(body);
                    encrypt = "?" + encrypt;
                    // The "compress" parameter picks the entity: true sends the gzipped JSON as
                    // raw bytes with a form Content-Type, while false or absent sends the
                    // "?"-prefixed encrypted text.
                    Boolean isGzip = (Boolean) request.getParameter("compress");

                    if (isGzip != null && isGzip) {
                        // setHeader replaces the text/plain Content-Type set above rather than
                        // adding a second one.
                        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

                        byte[] gzip = AndroidUtil.gzip(body);
                        ByteArrayEntity ent = new ByteArrayEntity(gzip);
                        httpPost.setEntity(ent);
                    } else {
                        httpPost.setHeader("Content-Type", "text/plain; charset=utf-8");
                        StringEntity entity = new StringEntity(encrypt);
                        httpPost.setEntity(entity);
                    }
                    return httpPost;
                }
                catch (Exception e1) {

                }
                break;

            case Request.REQUEST_METHOD_GET:
                try {
                    FLog.i("[Method]:GET");
                    // The constructor parses the URL; a malformed one is caught and the method
                    // ends with null.
                    HttpGet httpGet = new HttpGet(url);
                    return httpGet;
                }
                catch (Exception e2) {
                }

                break;
            case Request.REQUEST_METHOD_UPLOAD:
                try {
                    // The "file" parameter must be a File and "userId" a String; a missing file
                    // makes getName throw, which is caught, so nothing is uploaded and the result
                    // is an error.
                    File file1 = (File) request.getParameter("file");
                    // Sent under form field "photo" as application/octet-stream, keeping the
                    // file's own name.
                    FormFile f = new FormFile(file1.getName(), file1, "photo",
                            "application/octet-stream");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", (String) request.getParameter("userId"));
                    map.put("from", "Android");
                    map.put("type", "0");
                    // Blocks until the server closes the socket or times out. executeNotify reports
                    // a finished upload as 200 and a failed one as -999.
                    request.addParameter("uploaded", post(url, map, f));
                    // Null tells executeNotify that nothing is left to send.
                    return null;
                }
                catch (Exception e) {
                }

                break;

            default:
                break;
        }
        return null;

    }

    /**
     * 发送请求并且返回响应，失败时按剩余次数重试
     * @param uriRequest
     * @param request
     * @param tryTime
     * @return 响应，全部失败时为 null
     */
    public HttpResponse sendHttpRequest(HttpUriRequest uriRequest, Request request, int tryTime) {
        // The proxy is read from the current APN on every call and set on the client params that
        // every pool thread shares, so a network change takes effect on the next request.
        NetUtil.APNWrapper apnProxy = NetUtil.getApnProxy();
        if (TextUtils.isEmpty(apnProxy.proxy)) {
            httpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            HttpHost proxy = new HttpHost(apnProxy.proxy, apnProxy.port);
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        HttpResponse httpResponse = null;
        try {
            // Stamped before each attempt, so the timing logged by executeNotify starts at the
            // last try.
            request.addParameter("time", System.currentTimeMillis());
            httpResponse = httpclient.execute(uriRequest);
        }
        catch (Exception e) {
            // Retries by recursion with one fewer try left, so tryTime 2 allows up to three
            // executes in all; if the last also fails, null is returned.
            if (tryTime > 0)
                httpResponse = sendHttpRequest(uriRequest, request, --tryTime);
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * 发送请求
     */
    public void sendRequest(Request request) {
        // Returns at once; the request runs on a pool thread and its outcome arrives only through
        // the listener.
        executorService.execute(new HttpTask(request));
    }

    /**
     * 请求任务实体
     * 
     */
    private class HttpTask implements Runnable {
        /**
         * 请求实体
         */
        private Request request;

        public HttpTask(Request request) {
            this.request = request;
        }

        public void run() {
            try {
                if (request != null) {
                    // The request's own reconnect count becomes the retry budget for
                    // sendHttpRequest.
                    int reconnetTimes = request.getReconnetTimes();
                    executeNotify(request, reconnetTimes);
                    // Dropping the reference makes any second run of this task do nothing;
                    // exceptions are printed here so they do not escape into the pool thread.
                    this.request = null;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
