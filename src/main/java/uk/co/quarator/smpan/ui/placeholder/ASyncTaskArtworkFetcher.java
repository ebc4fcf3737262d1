/*
 * Fetches artwork over HTTP on an AsyncTask and hands the decoded Bitmap to the caller's callback,
 * while the default image comes from the wrapped DefaultArtworkFetcher. Each fetchArtworkImage
 * call starts a fresh LoaderTask. Its doInBackground opens a GET connection, decodes the stream at
 * full size and closes the stream. onPostExecute then passes the result to the callback. The
 * result is null when the URL cannot be opened, the status is not 200 or nothing decodes.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ASyncTaskArtworkFetcher implements ArtworkFetcher {
    /**
     * Only source of getDefaultImage; DefaultArtworkFetcher.NULL is used when none is supplied.
     */
    private DefaultArtworkFetcher defaultArtworkFetcher;

    public ASyncTaskArtworkFetcher() {
        this(DefaultArtworkFetcher.NULL);
    }

    public ASyncTaskArtworkFetcher(File cacheDir) {
        this(DefaultArtworkFetcher.NULL, cacheDir);
    }

    public ASyncTaskArtworkFetcher(DefaultArtworkFetcher defaultArtworkFetcher, File cacheDir) {
        this(defaultArtworkFetcher);
    }

    public ASyncTaskArtworkFetcher(DefaultArtworkFetcher defaultArtworkFetcher) {
        this.defaultArtworkFetcher = defaultArtworkFetcher;
    }

    @Override public Bitmap getDefaultImage() {
        return defaultArtworkFetcher.getDefaultImage();
    }

    @Override public void fetchArtworkImage(String imageUrl, Callback callback) {
        // A new task per call, because an AsyncTask instance can run execute only once.
        new LoaderTask(callback).execute(imageUrl);
    }

    /**
     * Static, so a pending task holds its callback but no reference to the outer fetcher.
     */
    private static class LoaderTask extends AsyncTask<String, Void, Bitmap> {
        private Callback callback;

        public LoaderTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String ... params) {
            Log.w("SMP-AN", "*** WARNING ***");
            Log.w("SMP-AN", "*** WARNING ***");
            Log.w("SMP-AN", "*** WARNING ASyncTaskArtworkFetcher is a deprecated class, please implement your own method of fetching artwork");
            Log.w("SMP-AN", "*** WARNING ***");
            Log.w("SMP-AN", "*** WARNING ***");

            Bitmap loadedBitmap = null;
            // Only the first argument is read, matching the single URL passed by
            // fetchArtworkImage.
            String urlString = params[0]; // URL to call
            InputStream in = null;

            try {
                in = openHttpConnection(urlString);
                // in may be null here when the response was not 200.
                loadedBitmap = buildBitmapFromInputStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                // Closing happens whether or not decoding succeeded, and an IOException from close
                // is ignored so an already decoded bitmap is still returned.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }

            return loadedBitmap;
        }

        private Bitmap buildBitmapFromInputStream(InputStream in) {
            return new BitmapBuilderFromInputStream(in).invoke();
        }

        public class BitmapBuilderFromInputStream {
            private InputStream in;

            public BitmapBuilderFromInputStream(InputStream in) {
                this.in = in;
            }

            public Bitmap invoke() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes every pixel, with no downscaling.
                options.inSampleSize = 1;
                return BitmapFactory.decodeStream(in,null, options);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the UI thread, so the callback may update views directly.
            callback.onImageFetched(bitmap);
        }

        private InputStream openHttpConnection(String urlString) throws IOException {
            return new OpenHttpConnection(urlString).invoke();
        }

        private class OpenHttpConnection {
            private String urlString;

            public OpenHttpConnection(String urlString) {
                this.urlString = urlString;
            }

            public InputStream invoke() throws IOException {
                InputStream in = null;
                int response = -1;

                // Errors from parsing or opening the URL are thrown to doInBackground, which
                // prints them and returns null.
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();

                try{
                    HttpURLConnection httpConn = (HttpURLConnection)conn;
                    httpConn.setRequestMethod("GET");
                    // Lets the platform HTTP response cache serve the image if one is installed.
                    httpConn.setUseCaches(true);
                    httpConn.connect();
                    response = httpConn.getResponseCode();
                    // Any other status, for example 404, leaves in null, so no stream is returned.
                    if (response == HttpURLConnection.HTTP_OK) {
                        in = httpConn.getInputStream();
                    }
                }
                catch (Exception ex)
                {
                    // Any exception in this block, including a failed cast for a non-HTTP
                    // connection, is printed and leaves in null.
                    ex.printStackTrace();
                }

                return in;
            }
        }
    }

}
