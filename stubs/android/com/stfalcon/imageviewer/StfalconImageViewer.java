// Stand-in for StfalconImageViewer (not served here): a full-screen dialog that pages through the
// images with a swipe, an overlay view on top, with the members the app calls.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class StfalconImageViewer<T> {
    public interface ImageLoader<T> {
        void loadImage(ImageView imageView, T image);
    }

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    private final Builder<T> builder;
    private Dialog dialog;
    private ViewPager pager;
    private ImageView transitionImage;

    private StfalconImageViewer(Builder<T> builder) {
        this.builder = builder;
        this.transitionImage = builder.transitionFrom;
    }

    public int currentPosition() {
        return pager.getCurrentItem();
    }

    /** The image the viewer closes towards (the grid cell of the current image). */
    public void updateTransitionImage(ImageView image) {
        transitionImage = image;
    }

    public void close() {
        dialog.dismiss();
    }

    private void show() {
        Context context = builder.context;
        pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                builder.loader.loadImage(image, builder.images.get(position));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.changeListener != null) builder.changeListener.onImageChange(position);
            }
        });
        FrameLayout root = new FrameLayout(context);
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (builder.overlay != null) {
            root.addView(builder.overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setCancelable(builder.swipeToDismiss);
        if (!builder.hiddenStatusBar) dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;
        private int startPosition;
        private boolean swipeToDismiss = true;
        private boolean hiddenStatusBar = true;
        private ImageView transitionFrom;
        private OnImageChangeListener changeListener;
        private View overlay;

        public Builder(Context context, List<T> images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        public Builder<T> withStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean allow) {
            swipeToDismiss = allow;
            return this;
        }

        public Builder<T> withTransitionFrom(ImageView image) {
            transitionFrom = image;
            return this;
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener listener) {
            changeListener = listener;
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            overlay = view;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            hiddenStatusBar = hidden;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.show();
            return viewer;
        }
    }
}
