// Stand-in for the old android-youtube-player library's player view (not served here): the news
// layouts hold it and keep it hidden, as no news item here carries a video.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
