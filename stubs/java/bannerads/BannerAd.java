// Plain stand-in for the in-house banner ad (bannerads): never created, since no banner loads.
package bannerads;

public class BannerAd {
    public void pause() {
    }

    public void resume() {
    }
}
