/*
 * Binds the news_post_holder_constaint layout, whose ConstraintLayout root holds image and text
 * views, nested ConstraintLayout groups, a YouTubePlayerView and two included sub-layouts. inflate
 * builds the view tree and hands its root to bind. bind reuses the root as body, looks up twelve
 * more children by id, and for the two included views builds nested bindings through
 * NewsHeaderHolderBinding.bind and BottomCellV3Binding.bind, storing those bindings rather than
 * the raw views. The first child that cannot be found ends binding with an exception naming its
 * id.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;
import com.teltetia.ui.view.SquareImageView;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

public final class NewsPostHolderConstaintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root for it rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final SquareImageView childAvatar;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final SquareImageView imageView;

  @NonNull
  public final SquareImageView imageView2;

  @NonNull
  public final ConstraintLayout imagesLayout;

  /**
   * Typed wrappers for the two included sub-layouts, not the raw View objects; callers reach the
   * included children through them.
   */
  @NonNull
  public final NewsHeaderHolderBinding include;

  @NonNull
  public final BottomCellV3Binding include2;

  @NonNull
  public final TextView nbphoto;

  @NonNull
  public final ImageView ombre;

  @NonNull
  public final TextView photosAdded;

  @NonNull
  public final ConstraintLayout twoimageLayout;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private NewsPostHolderConstaintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout body, @NonNull SquareImageView childAvatar,
      @NonNull TextView contentTextView, @NonNull SquareImageView imageView,
      @NonNull SquareImageView imageView2, @NonNull ConstraintLayout imagesLayout,
      @NonNull NewsHeaderHolderBinding include, @NonNull BottomCellV3Binding include2,
      @NonNull TextView nbphoto, @NonNull ImageView ombre, @NonNull TextView photosAdded,
      @NonNull ConstraintLayout twoimageLayout, @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.body = body;
    this.childAvatar = childAvatar;
    this.contentTextView = contentTextView;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imagesLayout = imagesLayout;
    this.include = include;
    this.include2 = include2;
    this.nbphoto = nbphoto;
    this.ombre = ombre;
    this.photosAdded = photosAdded;
    this.twoimageLayout = twoimageLayout;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsPostHolderConstaintBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsPostHolderConstaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the root rather than the parent matters because bind casts it to ConstraintLayout;
    // attachToParent true then adds it to parent by hand and needs parent to be non-null.
    View root = inflater.inflate(R.layout.news_post_holder_constaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsPostHolderConstaintBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails at once
      // with ClassCastException rather than the missing-view exception.
      ConstraintLayout body = (ConstraintLayout) rootView;

      id = R.id.child_avatar;
      SquareImageView childAvatar = ViewBindings.findChildViewById(rootView, id);
      if (childAvatar == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      SquareImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      SquareImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imagesLayout;
      ConstraintLayout imagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      // The included layout is found as a plain View and checked for null before its own bind
      // runs; any exception thrown by NewsHeaderHolderBinding.bind propagates from here and stops
      // the remaining lookups.
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      NewsHeaderHolderBinding binding_include = NewsHeaderHolderBinding.bind(include);

      // Same pattern for the second include; if include2 itself is missing, id names include2
      // rather than anything inside BottomCellV3Binding.
      id = R.id.include2;
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      BottomCellV3Binding binding_include2 = BottomCellV3Binding.bind(include2);

      id = R.id.nbphoto;
      TextView nbphoto = ViewBindings.findChildViewById(rootView, id);
      if (nbphoto == null) {
        break missingId;
      }

      id = R.id.ombre;
      ImageView ombre = ViewBindings.findChildViewById(rootView, id);
      if (ombre == null) {
        break missingId;
      }

      id = R.id.photosAdded;
      TextView photosAdded = ViewBindings.findChildViewById(rootView, id);
      if (photosAdded == null) {
        break missingId;
      }

      id = R.id.twoimageLayout;
      ConstraintLayout twoimageLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoimageLayout == null) {
        break missingId;
      }

      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the nested bindings, not the include views, are
      // passed to the constructor.
      return new NewsPostHolderConstaintBinding((ConstraintLayout) rootView, body, childAvatar,
          contentTextView, imageView, imageView2, imagesLayout, binding_include, binding_include2,
          nbphoto, ombre, photosAdded, twoimageLayout, youtubePlayerView);
    }
    // For example, if nbphoto is found but ombre is not, id equals R.id.ombre and the message
    // carries the ombre resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
