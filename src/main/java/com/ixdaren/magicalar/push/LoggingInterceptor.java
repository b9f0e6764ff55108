/*
 * An OkHttp interceptor that logs every call passing through it. Before forwarding, it copies any
 * request body into a buffer and logs method, URL, headers and that body. After chain.proceed it
 * buffers the whole response body and logs status, URL, request body and response body together.
 * The response is returned as is, because the log text comes from a clone of the buffer.
 */
package com.ixdaren.magicalar.push;

import android.util.Log;

import com.ixdaren.magicalar.utils.SQlog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoggingInterceptor implements Interceptor{
    private  static final String TAG="LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException{

        Charset charset=Charset.forName("UTF-8");

        Request           request = chain.request();

        String            requestBody=null;
        RequestBody       body    = request.body();
        if (body!=null) {
            Buffer requestBuffer = new Buffer();

            body.writeTo(requestBuffer);

            MediaType contentType = body.contentType();

            // The charset comes from the body's content type, and UTF-8 is used when there is no
            // content type or it names no charset. Writing the body into a separate buffer leaves
            // the RequestBody itself to be sent later by proceed.
            requestBody = requestBuffer.readString(contentType != null ? contentType.charset(charset) : charset);
        }

        Log.d(TAG,String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %s\nbody：%s",
                                request.method(),request.url(),request.headers(),requestBody));

        String            responseBody=null;
        Response          response = chain.proceed(request);
        ResponseBody      body1    = response.body();
        if (body1!=null){
            BufferedSource source = body1.source();
            // Asking for Long.MAX_VALUE bytes makes the source buffer the entire response body, so
            // source.buffer() holds all of it.
            source.request(Long.MAX_VALUE);
            Buffer responseBodyBuffer = source.buffer();

            MediaType contentType = body1.contentType();
            try{
                if (contentType!=null){
                    // If the content type names a charset the platform does not support, the
                    // exception is printed and charset keeps its earlier value, UTF-8.
                    charset=contentType.charset(charset);
                }
            }catch (UnsupportedCharsetException e){
                e.printStackTrace();
            }
            // Reading a clone leaves the bytes in the source buffer, so whoever reads the returned
            // response still gets the full body.
            responseBody = responseBodyBuffer.clone().readString(charset);
        }
        SQlog.wMutiLine(TAG,String.
                                format("收到响应\n%s %s\n请求url：%s\n请求body：%s\n响应body：%s",
                                       response.code(),response.message(),response.request().url(),requestBody,responseBody));

        return response;
    }
}
