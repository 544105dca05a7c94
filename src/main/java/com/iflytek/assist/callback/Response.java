/*
 * Holds the outcome of a request: a success flag, a message, data attached later through setData,
 * and a tag stored from the code argument.
 */
package com.iflytek.assist.callback;

public class Response {
    private boolean success;
    private Object data;
    private String message;
    private String tag;

    public Response(boolean success, String code, String message){
        this.success = success;
        this.tag = code;
        this.message = message;
    }

    public boolean isSuccess(){
        return success;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
