/*
 * Builds a view intent for a local file, using a MIME type guessed from the extension of the given
 * name.
 */
package com.teltetia.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

public class FileOpen {
    public static String getMimetype(String url){
        // Keeps what follows the last dot, so "a.b.pdf" gives "pdf"; a name with no dot is used whole.
        url = url.substring( url.lastIndexOf(".") + 1 );
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(url);
    }

    /**
     * If no type is known, only the URI is set and the system resolves it.
     */
    public static Intent newOpenFile(String url,Uri fileuri) {
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String mimetype = getMimetype(url);
        Log.e("TYPE DETECTED :","Mimetype : "+mimetype);

        if (mimetype != null) {
            newIntent.setDataAndType(fileuri, mimetype);
            // PDF intents get NO_HISTORY and are wrapped in a chooser, so the intent returned is
            // the chooser rather than the view intent.
            if(mimetype.contains("pdf")){
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                newIntent = Intent.createChooser(newIntent, "open file");
            }
        } else {
            newIntent.setData(fileuri);
        }

        return newIntent;
    }
}
