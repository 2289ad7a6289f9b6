// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result (not served by any registry):
// the data a successful request delivers.
package com.twitter.sdk.android.core;

public class Result<T>
{
    public final T data;

    public Result(T data)
    {
        this.data = data;
    }
}
