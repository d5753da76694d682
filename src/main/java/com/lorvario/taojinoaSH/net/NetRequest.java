/*
 * Base class for OA requests. A subclass calls OAGetThread or OAPostThread with a parameter
 * string, and a new background thread sends it to a fixed endpoint. That thread passes the
 * resulting text to the subclass's onSuccess, either the response body or a fixed error text.
 * Failures become plain strings, so onSuccess must tell them apart from JSON before parsing, and
 * parsed results can be pushed to the registered OADataListener through notifyDataChange. Each
 * request builds its own HTTP client with 10-second connect and read timeouts and shuts it down
 * afterwards.
 */
package com.lorvario.taojinoaSH.net;

import android.util.Log;

import com.lorvario.taojinoaSH.utils.bean.ReqCommandEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * OA接口的网络请求基类
 *
 * @param <T>
 */
public abstract class NetRequest<T> {
    /**
     * Null until setmDataListener is called; until then notifyDataChange does nothing.
     */
    private OADataListener<T> mDataListener;

    /**
     * 设置联网监听器
     *
     * @param mmDataListener
     */
    public void setmDataListener(OADataListener<T> mmDataListener) {
        this.mDataListener = mmDataListener;
    }

    /**
     * 请求完成后回调
     *
     * @param datas 服务器返回的数据或错误信息
     */
    protected abstract void onSuccess(String datas);

    /**
     * Json数据解析错误回调
     *
     * @param error 错误信息
     */
    protected abstract void onError(String error);

    /**
     * 联网成功后回调给每一个页面
     *
     * @param datas 解析完成后的集合数据
     */
    protected void notifyDataChange(List<T> datas) {
        // No thread switch happens here: the listener runs on the caller's thread, so when called
        // from onSuccess it runs on the worker thread.
        if (mDataListener != null) {
            mDataListener.onDataChanged(datas);
        }
    }

    public void OAGetThread(final String requestParams) {

        Log.i("参数", requestParams);
        // A new thread per call, with nothing to cancel it; onSuccess runs on this thread, never
        // on the main thread.
        new Thread() {
            public void run() {
                String oAGetMethod = OAGetMethod(requestParams);
                onSuccess(oAGetMethod);
            }

            ;
        }.start();
    }

    /**
     * 使用get方式解析来自URL的json数据
     *
     * @param requestParams
     * @return json数据
     */
    private String OAGetMethod(String requestParams) {

        String json = "";
        ReqCommandEntity commandEntity = new ReqCommandEntity();
        // 设置动态请求连接
        commandEntity
                .setReqUrl("http://oa.service.example/taojinoa/internal/commonInternal.jsp");

        // 创建存放参数的集合
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        // 动态添加参数
        try {

            // Encoded once here and then appended as-is to the URL; for example "a b" becomes
            // "a+b".
            reqParamMap.put("requestParams",
                    URLEncoder.encode(requestParams, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // 把动态参数放入到请求参数实体中
        commandEntity.setReqParamMap(reqParamMap);

        // 把url转化为数据
        try {
            // ClientProtocolException is caught before IOException because it is a subclass;
            // reversing the order would not compile.
            json = sendOAGetReqS(commandEntity);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            json = "未知错误";
        } catch (JSONException e) {
            e.printStackTrace();
            json = "解析返回数据异常";
        } catch (IOException e) {
            e.printStackTrace();
            json = "网络请求错误";
        }
        return json;
    }

    /**
     * 发起请求，添加参数或者token(OA)(GET方式)
     *
     * @param reqCommandEntity
     * @return 响应内容
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    private String sendOAGetReqS(ReqCommandEntity reqCommandEntity)
            throws JSONException, ClientProtocolException, IOException {
        HttpResponse response;
        // A new client per request, so no connections are reused between calls.
        HttpClient client = new SystemDefaultHttpClient();
        // 设置连接超时和 Socket 超时
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                10000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        // 获得请求的链接
        String url = reqCommandEntity.getReqUrl();
        // 在url中拼接参数
        if (reqCommandEntity.getReqParamMap() != null) {
            List<NameValuePair> paramspairs = new ArrayList<NameValuePair>();
            Object[] keys = reqCommandEntity.getReqParamMap().keySet()
                    .toArray();
            // The first key is joined with "?" and later keys with "&&"; with this single
            // parameter the URL is the endpoint followed by "?requestParams=" and the encoded
            // value.
            for (int i = 0; i < reqCommandEntity.getReqParamMap().entrySet()
                    .size(); i++) {
                String key = (String) keys[i];
                paramspairs.add(new BasicNameValuePair(key, reqCommandEntity
                        .getReqParamMap().get(key).toString()));
                if (i == 0) {
                    url = url + "?" + key + "="
                            + reqCommandEntity.getReqParamMap().get(key);
                } else {
                    url = url + "&&" + key + "="
                            + reqCommandEntity.getReqParamMap().get(key);
                }
            }
        }
        Log.i("get方式URL：", url);
        // 设置请求的方式为get
        HttpGet get = new HttpGet(url);
        // 设置请求头
        get.addHeader("charset", HTTP.UTF_8);
        // 添加token，OA不用处理
        String token = reqCommandEntity.getToken();
        // The token header is sent only when a token is set on the entity.
        if (token != null) {
            get.addHeader("token", token);
        }
        // HttpClient执行请求内容，获得响应的结果
        try {
            // Any failure while executing, timeouts included, shuts the client down and returns a
            // fixed text. The status code is only logged, so a body returned with a non-200 status
            // still counts as a normal result.
            response = client.execute(get);
            int i = response.getStatusLine().getStatusCode();
            Log.i("连接服务器的响应码：", i + "");
        } catch (Exception e1) {
            e1.printStackTrace();
            client.getConnectionManager().shutdown();
            return "网络连接超时.";
        }
        // 把获得的实体转换成字符串用于数据解析
        try {
            // The finally block shuts the client down whether or not reading the body succeeds; a
            // read failure propagates as IOException to OAGetMethod.
            return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    public void OAPostThread(final String requestParams) {
        new Thread() {
            public void run() {
                // Same flow as OAGetThread, but the parameter string is not logged before the
                // thread starts.
                String oAGetMethod = OAPostMethod(requestParams);
                onSuccess(oAGetMethod);
            }

        }.start();
    }

    /**
     * 使用Post方式解析来自URL的json数据
     *
     * @param requestParams
     * @return json数据
     */
    private String OAPostMethod(String requestParams) {

        String json = "";
        Log.i("Post方式", "参数值：" + requestParams);
        ReqCommandEntity commandEntity = new ReqCommandEntity();
        // 设置动态请求连接
        commandEntity
                .setReqUrl("http://oa.service.example/taojinoa/internal/commonInternal.jsp");

        // 创建存放参数的集合
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        // 动态添加参数
        reqParamMap.put("requestParams", requestParams);
        // 把动态参数放入到请求参数实体中
        commandEntity.setReqParamMap(reqParamMap);
        // 发起请求
        try {
            json = sendOAPostReqS(commandEntity);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            json = "未知错误";
        } catch (JSONException e) {
            e.printStackTrace();
            json = "解析返回数据异常";
        } catch (IOException e) {
            e.printStackTrace();
            json = "网络请求错误";
        }
        return json;
    }

    /**
     * 发起请求，添加参数或者token(OA)（POST方式）
     *
     * @param reqCommandEntity
     * @return 响应内容
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    private String sendOAPostReqS(ReqCommandEntity reqCommandEntity)
            throws JSONException, ClientProtocolException, IOException {
        HttpResponse response;
        HttpClient client = new SystemDefaultHttpClient();
        // 设置连接超时和 Socket 超时
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                10000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        // 获得请求的链接
        String url = reqCommandEntity.getReqUrl();
        // 设置请求的方式为post
        HttpPost post = new HttpPost(url);

        // 设置请求头
        post.addHeader("charset", HTTP.UTF_8);
        // 添加token，OA不用处理
        String token = reqCommandEntity.getToken();
        if (token != null) {
            post.addHeader("token", token);
        }
        // 添加参数
        if (reqCommandEntity.getReqParamMap() != null) {
            List<NameValuePair> paramspairs = new ArrayList<NameValuePair>();
            Object[] keys = reqCommandEntity.getReqParamMap().keySet()
                    .toArray();
            for (int i = 0; i < reqCommandEntity.getReqParamMap().entrySet()
                    .size(); i++) {
                String key = (String) keys[i];
                paramspairs.add(new BasicNameValuePair(key, reqCommandEntity
                        .getReqParamMap().get(key).toString()));
            }

            try {
                // The body is sent as a UTF-8 form; if that encoding failed, the request would go
                // out with no body.
                post.setEntity(new UrlEncodedFormEntity(paramspairs, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // HttpClient执行请求内容，获得响应的结果
        try {
            // Same handling as GET: execution failures return a fixed text, and a non-200 status
            // is only logged.
            response = client.execute(post);
            int i = response.getStatusLine().getStatusCode();
            Log.i("post方式：", "服务器相应码:" + i);
        } catch (Exception e1) {
            e1.printStackTrace();
            client.getConnectionManager().shutdown();
            return "网络连接超时.";
        }
        // 把获得的实体转换成字符串用于数据解析
        try {
            return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
