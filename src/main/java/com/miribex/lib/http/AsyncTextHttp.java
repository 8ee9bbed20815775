package com.miribex.lib.http;

import netrequest.AsyncRequest;
import resonline.MaterialUrlLoader;

/**
 * A GET of a URL's text off the main thread; the listener hears the result on the main thread.
 * The work is MaterialUrlLoader's, under the names the store screens use.
 */
public class AsyncTextHttp {

    public interface AsyncTextHttpTaskListener {
        void onRequestDidFinishLoad(String result);

        void onRequestDidFailedStatus(Exception e);
    }

    public static void asyncHttpRequest(String url, final AsyncTextHttpTaskListener listener) {
        MaterialUrlLoader.load(url, new AsyncRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                listener.onRequestDidFinishLoad(result);
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onRequestDidFailedStatus(exception);
            }
        });
    }
}
