/*
 * Carries either reply bytes with errorCode 0 or an error code with null data; isSuccess checks
 * only the code, so failure(0) counts as a success.
 */
package com.iflytek.http.request;

/**
 * 网络请求的结果：数据或错误码
 */
 /*package*/ class HttpResult {
    public byte data[];
    public int errorCode;

    public boolean isSuccess(){
        return errorCode == 0;
    }

    /** 成功*/
    public static HttpResult success(byte[] data){
        return new HttpResult(data);
    }

    public static HttpResult failure(int errorCode) {
        return new HttpResult(errorCode);
    }

    private HttpResult(byte data[]) {
        this.data = data;
        this.errorCode = 0;
    }

    private HttpResult(int errorCode) {
        this.data = null;
        this.errorCode = errorCode;
    }
}
