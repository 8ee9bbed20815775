package albumloader;

import java.util.List;

import org.obvivex.photoselector.service.ImageMediaItem;

/**
 * The albums of one load: names and image lists at the same index. Album 0 holds every photo.
 */
public class AlbumInfo {
    private final List<String> albumNames;
    private final List<List<ImageMediaItem>> albumImageLists;

    public AlbumInfo(List<String> albumNames, List<List<ImageMediaItem>> albumImageLists) {
        this.albumNames = albumNames;
        this.albumImageLists = albumImageLists;
    }

    public List<String> getAlbumNames() {
        return albumNames;
    }

    public List<List<ImageMediaItem>> getAlbumImageLists() {
        return albumImageLists;
    }
}
