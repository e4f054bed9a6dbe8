/*
 * Receives the id assigned to a page request along with its arguments.
 */
package com.renletra.misc;

/**
 * 回调函数的一些处理
 */
public interface ResponseListener{

    void onResult(int index,Object eventData);

}
