/*
 * Stand-in for the Twitter SDK's call result: the data a stand-in timeline delivered.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
