package com.renletra.misc;

/**
 * One message of the JavaScript bridge: a request (handlerName, data) or the answer to one
 * (callbackName, response).
 */
public class Message {
    public Object data;
    public String handlerName;
    public String callbackName;
    public Object response;
}
