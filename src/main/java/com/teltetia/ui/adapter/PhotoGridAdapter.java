/*
 * Shows NewsImage items in a staggered grid, loading each one's nc1000 URL with Picasso. A tap
 * opens ImageViewerGesture with the full URL list and the tapped position. The view type picks how
 * a cell spans: full width, one column, or one column at half height. That choice is applied in a
 * pre-draw listener that removes itself after its first pass. getItemViewType returns TYPE_HALF
 * for every position, so in practice every cell takes the one-column branch.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teltetia.R;
import com.teltetia.data.model.NewsImage;
import com.teltetia.ui.view.ImageViewerGesture;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {


    /**
     * View types read by the pre-draw switch: full span, single column, and single column at half
     * height.
     */
    private static final int TYPE_FULL = 0;
    private static final int TYPE_HALF = 1;
    private static final int TYPE_QUARTER = 2;
    private ArrayList<NewsImage> images;
    private final Activity activity;
    /**
     * Set when the adapter is attached and passed to the image viewer; it stays null if the
     * adapter was never attached.
     */
    RecyclerView mRecyclerView;
    /**
     * Overwritten by each new holder, so it holds the image layout height of the last holder
     * created.
     */
    protected int originalImageHeight;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View v) {
            super(v);
        }
    }

    public PhotoGridAdapter(ArrayList<NewsImage> images, Activity activity) {
        this.activity = activity;
        this.images = images;
        // A null list is replaced with an empty one, so images is never null after construction.
        if (images == null) this.images = new ArrayList<NewsImage>();
    }

    public void add(NewsImage image) {
        // Since the constructor never leaves images null, this branch does not run and every call
        // appends and refreshes.
        if (this.images == null) this.images = new ArrayList<NewsImage>();
        else this.images.add(image);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_grid, parent, false);

        v.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        switch (viewType) {
                            case TYPE_FULL: {
                                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                                    // Full span makes the cell cross every column;
                                    // invalidateSpanAssignments makes the layout manager recompute
                                    // column placement.
                                    params.setFullSpan(true);
                                    v.setLayoutParams(params);
                                    StaggeredGridLayoutManager rvl = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                                    rvl.invalidateSpanAssignments();
                                }
                                break;
                            }
                            case TYPE_HALF:
                            // Any unknown view type is treated like TYPE_HALF.
                            default: {

                                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                                    params.setFullSpan(false);
                                    v.setLayoutParams(params);
                                    StaggeredGridLayoutManager rvl = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                                    rvl.invalidateSpanAssignments();
                                }

                                break;
                            }
                            case TYPE_QUARTER:

                                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                                    params.setFullSpan(false);
                                    // Halves the height already measured by pre-draw time; a 400
                                    // px cell becomes 200 px.
                                    params.height = v.getHeight() / 2;
                                    v.setLayoutParams(params);
                                    StaggeredGridLayoutManager rvl = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                                    rvl.invalidateSpanAssignments();
                                }

                                break;
                        }
                        // Removing the listener makes the span change run once per view; returning
                        // true lets this frame draw.
                        v.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                }
        );

        ViewHolder vh = new ViewHolder(v);
        vh.image = v.findViewById(R.id.img_card);
        originalImageHeight = vh.image.getLayoutParams().height;
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // fit() waits for the view's measured size and scales the image into it, showing the
        // placeholder meanwhile.
        Picasso.get().load(images.get(position).getNc1000().getUrl()).fit().centerInside()
                .placeholder(R.drawable.image_load)
                .into(holder.image);

        holder.image.setOnClickListener(view -> {

            // The URLs are copied at tap time, so the viewer gets the list as it stands then.
            List<NewsImage> list = new ArrayList<>(images);
            ArrayList<String> urls=new ArrayList<>();
            for (NewsImage a:list){
                urls.add(a.getNc1000().getUrl());
            }
            ImageViewerGesture.showImage(urls, position, holder.image, activity, mRecyclerView);
        });
    }


    @Override
    public int getItemCount() {
        if (this.images != null)
            return this.images.size();
        else return 0;

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_HALF;
    }

}
