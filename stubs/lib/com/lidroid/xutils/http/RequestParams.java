// Stand-in for xUtils 2's RequestParams: the headers, query string and body that HttpUtils sends.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams {

    private final String charset;
    private final List<Header> headers = new ArrayList<Header>();
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private HttpEntity bodyEntity;

    public RequestParams() {
        this("UTF-8");
    }

    /**
     * @param charset the charset the body parameters are encoded in
     */
    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    /**
     * Replaces every header of that name.
     */
    public void setHeader(String name, String value) {
        for (Iterator<Header> it = headers.iterator(); it.hasNext(); ) {
            if (it.next().getName().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        addHeader(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * A body sent as it is; it takes the place of the body parameters.
     */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /**
     * The body: the entity set, else the body parameters form-encoded, else null.
     */
    public HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null || bodyParams.isEmpty()) {
            return bodyEntity;
        }
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : bodyParams) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), charset)).append('=');
            if (pair.getValue() != null) {
                form.append(URLEncoder.encode(pair.getValue(), charset));
            }
        }
        return new StringEntity(form.toString(), "application/x-www-form-urlencoded", charset);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (NameValuePair pair : queryStringParams) {
            text.append(text.length() > 0 ? "&" : "").append(pair.getName()).append('=').append(pair.getValue());
        }
        for (NameValuePair pair : bodyParams) {
            text.append(text.length() > 0 ? "&" : "").append(pair.getName()).append('=').append(pair.getValue());
        }
        return text.toString();
    }
}
