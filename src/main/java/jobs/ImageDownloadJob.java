package jobs;

import java.util.concurrent.Callable;

import app.webview.DownloadTask;

/**
 * Downloads one image of a getPages run on the task's thread pool; its result is "SUCCESS" or the
 * error text of DownloadTask.downloadImage2.
 */
public final class ImageDownloadJob implements Callable<String> {
    private final String filepath;
    private final String imgUrl;
    private final String imgFilename;

    public ImageDownloadJob(String filepath, String imgUrl, String imgFilename) {
        this.filepath = filepath;
        this.imgUrl = imgUrl;
        this.imgFilename = imgFilename;
    }

    @Override
    public String call() {
        return DownloadTask.downloadImage2(filepath, imgUrl, imgFilename, true);
    }
}
