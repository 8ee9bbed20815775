package albumloader;

/**
 * Told on the main thread when an album load ends; the info is null when the gallery holds no
 * photo or cannot be read.
 */
public interface AlbumLoadListener {
    void onAlbumLoaded(AlbumInfo albumInfo);
}
