// Stand-in for the pre-androidx support library's ExifInterface (not served), which Picasso
// 2.71828 calls to read a local picture's orientation: the platform's ExifInterface does it.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
