package download;

import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;

/**
 * Downloads one file (a group's zip) on a worker thread through AsyncDownloadFileLoad. Progress,
 * the end and a failure are reported on the main thread, as an AsyncTask would.
 */
public class ZipDownloadTask {

    public interface OnDownloadListener extends AsyncDownloadFileLoad.AsyncDownloadFileListener {
    }

    private String url;
    private String destPath;

    public void setDownloadInfo(String url, String destPath) {
        this.url = url;
        this.destPath = destPath;
    }

    public void start(OnDownloadListener listener) {
        new AsyncDownloadFileLoad().download(url, destPath, listener);
    }
}
