/*
 * Generic envelope for API replies, filled by Gson from JSON or built locally by success,
 * requestFailed and excepted. The result code decides the state: 0 is success, -1 is a failed
 * request with a message, and -2 is an exception kept in throwable.
 */
package com.draletro.reader.books.lighthouse.basic.net;

import java.io.Serializable;

public class HttpResponse<T> implements Serializable {
    // 0表示成功，-1、-2表示失败
    private int result;
    //AB测试标志位
    private String abTestCode;
    //失败信息
    private String message;
    /**
     * reason and rid have no accessors here; only toString reads them.
     */
    private String reason;
    private String rid;
    //服务端时间戳
    private long ts;
    //接口返回数据
    private T data;

    //异常 (transient: it is never part of the JSON)
    private transient Throwable throwable;

    // 表示是否是由cache返回的
    public boolean fromCache;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAbTestCode() {
        return abTestCode;
    }

    public void setAbTestCode(String abTestCode) {
        this.abTestCode = abTestCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Only result 0 counts as success, so both failure codes return false here.
     */
    public boolean isSuccessful() {
        return result == 0;
    }

    /**
     * True only for -2; a -1 failure is neither successful nor excepted.
     */
    public boolean isExcepted() {
        return result == -2;
    }

    /**
     * Builds a local success; abTestCode, ts and the other fields keep their defaults.
     */
    public static <T> HttpResponse<T> success(T data) {
        HttpResponse<T> response = new HttpResponse<>();
        response.result = 0;
        response.data = data;
        return response;
    }

    public static <T> HttpResponse<T> requestFailed(String msg) {
        HttpResponse<T> response = new HttpResponse<>();
        response.result = -1;
        response.message = msg;
        return response;
    }

    /**
     * Being transient, throwable is also skipped by Java serialization.
     */
    public static <T> HttpResponse<T> excepted(Throwable e) {
        HttpResponse<T> response = new HttpResponse<>();
        response.result = -2;
        response.throwable = e;
        return response;
    }

    @Override
    public String toString() {
        // Includes data through its own toString, and prints null for unset strings.
        return "HttpResponse{" +
                "result=" + result +
                ", abTestCode='" + abTestCode + '\'' +
                ", message='" + message + '\'' +
                ", reason='" + reason + '\'' +
                ", rid='" + rid + '\'' +
                ", ts=" + ts +
                ", data=" + data +
                ", throwable=" + throwable +
                ", fromCache=" + fromCache +
                '}';
    }
}
