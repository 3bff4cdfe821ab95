/*
 * Binds the news_albums_holder layout, whose LinearLayout root contains a CardView, a
 * RelativeLayout, a LinearLayout body, text views, two SquareImageView views and a
 * YouTubePlayerView. inflate creates the view tree and passes its root to bind; bind resolves nine
 * children by id, reuses the root itself for the container field, and throws with the resource
 * name of the first child it cannot find.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;
import com.teltetia.ui.view.SquareImageView;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

public final class NewsAlbumsHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView album;

  @NonNull
  public final RelativeLayout block;

  @NonNull
  public final LinearLayout body;

  /**
   * Refers to the same object as rootView and getRoot, not to a separate child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final TextView details;

  @NonNull
  public final SquareImageView roundedImageView;

  @NonNull
  public final SquareImageView sahder;

  @NonNull
  public final TextView title;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  /**
   * Private; bind supplies the root twice, once as rootView and once as container.
   */
  private NewsAlbumsHolderBinding(@NonNull LinearLayout rootView, @NonNull CardView album,
      @NonNull RelativeLayout block, @NonNull LinearLayout body, @NonNull LinearLayout container,
      @NonNull TextView contentTextView, @NonNull TextView details,
      @NonNull SquareImageView roundedImageView, @NonNull SquareImageView sahder,
      @NonNull TextView title, @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.album = album;
    this.block = block;
    this.body = body;
    this.container = container;
    this.contentTextView = contentTextView;
    this.details = details;
    this.roundedImageView = roundedImageView;
    this.sahder = sahder;
    this.title = title;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsAlbumsHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout with no parent, so it is neither attached nor given parent-based layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsAlbumsHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the root LinearLayout instead of parent; the addView
    // below attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.news_albums_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsAlbumsHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order; a null result breaks out with id set to that child's id, so
    // later children are not searched.
    missingId: {
      id = R.id.album;
      CardView album = ViewBindings.findChildViewById(rootView, id);
      if (album == null) {
        break missingId;
      }

      id = R.id.block;
      RelativeLayout block = ViewBindings.findChildViewById(rootView, id);
      if (block == null) {
        break missingId;
      }

      id = R.id.body;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      // The container is the root view itself, so it is cast directly instead of searched for
      // among the children; if the root is not a LinearLayout this throws ClassCastException, but
      // only after album, block and body were found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.roundedImageView;
      SquareImageView roundedImageView = ViewBindings.findChildViewById(rootView, id);
      if (roundedImageView == null) {
        break missingId;
      }

      id = R.id.sahder;
      SquareImageView sahder = ViewBindings.findChildViewById(rootView, id);
      if (sahder == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; rootView is cast again here for the root
      // field.
      return new NewsAlbumsHolderBinding((LinearLayout) rootView, album, block, body, container,
          contentTextView, details, roundedImageView, sahder, title, youtubePlayerView);
    }
    // Turns the stored numeric id into its resource name, so the error shows sahder when only that
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
