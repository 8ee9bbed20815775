package netrequest;

/**
 * A text request made off the main thread; its result comes back through a Callback.
 */
public class AsyncRequest {

    public interface Callback {
        void onSuccess(String result);

        void onFailure(Exception exception);
    }
}
