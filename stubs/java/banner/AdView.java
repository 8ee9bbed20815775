// Plain stand-in for the in-house banner ad view (banner): never created, since no banner loads.
package banner;

public class AdView {
    public void resume() {
    }

    public void pause() {
    }
}
