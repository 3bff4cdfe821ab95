/*
 * Shows a strip of image-editing tools, each row a map whose key tells its kind: a filter
 * thumbnail, a drawable sticker named by resource, or an emoji string. Sticker and emoji taps go
 * straight to the PhotoEditor. A filter tap marks that row selected and slides the hidden panel
 * into view on first use. It then runs ApplyFilter off the main thread on a copy of the current
 * bitmap, writing the result into the editor view's source image. The static isworking flag is set
 * in onPreExecute and cleared in onPostExecute across all instances, so a second filter job cannot
 * start while one runs.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltetia.R;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEditionToolsAdapter extends RecyclerView.Adapter<ImageEditionToolsAdapter.ToolsHolder> implements AdapterInterface {
    Context context;
    private final ArrayList<Map<String, Object>> data = new ArrayList<>();
    PhotoEditor editor;
    PhotoEditorView editorView;
    RelativeLayout relativeLayout;
    ProgressBar progressBar;
    Bitmap drawable;
    /**
     * Static, so it is shared by every adapter instance; it gates both the tap path and
     * executeFilter.
     */
    static boolean isworking;
    Filter selectedFilter;
    public boolean isIsworking() {
        return isworking;
    }

    public Filter getSelectedFilter() {
        return selectedFilter;
    }


    public void updateDrawable(Bitmap drawable) {
        this.drawable = drawable;
    }

    /**
     * Returns the kind of the most recently bound row, set during binding, or "" before any bind.
     */
    public String getType() {
        if (type==null){return "";}
        return type;
    }

    String type;
    String currentFilter;

    @Override
    public int getItemViewType(int position) {
        Map<String, Object> map = data.get(position);
        if (map.containsKey("filters")) {
            return  0;
        }
        return 1;
    }
    Uri uri;
    /**
     * Null until a filter is tapped; binding compares it with each row's position to show the
     * selection border.
     */
    Integer selectedPosition = null;

    public ImageEditionToolsAdapter(Context context, Bitmap drawable, PhotoEditor editor, PhotoEditorView editorView, ProgressBar progressBar, RelativeLayout relativeLayout) {
        super();
        this.context = context;
        this.drawable = drawable;
        this.editor = editor;
        this.editorView = editorView;
        this.currentFilter = "none";
        this.progressBar = progressBar;
        this.relativeLayout = relativeLayout;
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public ToolsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        return new ToolsHolder(convertView);

    }

    @Override
    public void onBindViewHolder(final ToolsHolder holder, final int position) {
        final Map<String, Object> map = data.get(position);
        // Holders are recycled, so every optional view is hidden first and shown again only for
        // the kind this row holds.
        holder.emoji.setVisibility(View.GONE);
        holder.filtreTitle.setVisibility(View.GONE);
        holder.border.setVisibility(View.GONE);
        type = "text";
        if (map.containsKey("filter")) {
            type = "filter";
            final ThumbnailItem i = (ThumbnailItem) map.get("filter");
            holder.editorView.setVisibility(View.VISIBLE);
            if (selectedPosition!=null&&selectedPosition==position){
                holder.border.setVisibility(View.VISIBLE);
            }
            holder.editorView.setImageBitmap(i.image);
            if (i.filterName != null && i.filterName.length() > 0) {
                holder.filtreTitle.setVisibility(View.VISIBLE);
                holder.filtreTitle.setText(i.filterName);
            }

            holder.editorView.setOnClickListener(v -> {
                selectedPosition =position;
                // The panel animates in only when it is not yet visible; later taps leave it as
                // is.
                if (relativeLayout.getVisibility()!= View.VISIBLE){
                    relativeLayout.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.scrollup_filter);
                    relativeLayout.startAnimation(anim);
                }
                // Full refresh so the previously selected row rebinds and loses its border.
                notifyDataSetChanged();
                // The selected filter is recorded even when a running job blocks this tap's own
                // filter from starting.
                selectedFilter =i.filter;
                if (!isworking)
                new ApplyFilter(i.filter, editorView.getSource(),drawable).execute();
            });
        }
        if (map.containsKey("image")) {
            type = "image";
            holder.editorView.setVisibility(View.VISIBLE);
            String imageUrl= (String) map.get("image");
            // getIdentifier turns the stored drawable name into a resource id, and returns 0 when
            // no drawable has that name.
            int imageResource = context.getResources().getIdentifier(imageUrl, "drawable", context.getPackageName());
            Glide.with(context).load(imageResource).into(holder.editorView);
            holder.editorView.setOnClickListener(view -> {
                String image = (String) map.get("image");
                int imageResource1 = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
                // Decodes the full-size resource bitmap on every tap and hands it to the editor as
                // a new image layer.
                editor.addImage(BitmapFactory.decodeResource(context.getResources(),imageResource1));
            });
        }
        if (map.containsKey("emoji")) {
            type = "image";
            final String emoji = (String) map.get("emoji");
            holder.emoji.setVisibility(View.VISIBLE);
            holder.emoji.setText(emoji);
            holder.editorView.setVisibility(View.GONE);
            holder.emoji.setOnClickListener(view -> editor.addEmoji(emoji));
        }

    }


    /**
     * Refreshes the list at once, unlike addAll and clear, whose callers must notify the adapter
     * themselves.
     */
    public void add(final HashMap<String, Object> tool) {
        data.add(tool);
        notifyDataSetChanged();
    }

    /**
     * Lets callers filter into any image view under the same isworking gate; while a job runs the
     * call does nothing.
     */
    public void executeFilter(Filter f, ImageView imageView, Bitmap drawable) {
        if (!isworking) {
            new ApplyFilter(f, imageView, drawable).execute();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public void clear() {
        data.clear();

        // Clearing also hides the filter panel so it slides in again on the next filter tap.
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void remove(int position) {
        // Index 0 and out-of-range indexes are ignored, so only rows 1 to size-1 can be removed
        // this way.
        if (position>0&&position<data.size())
        data.remove(position);
    }

    @Override
    public void addAll(List newData) {
        data.addAll(newData);
    }

    @Override
    public void remove(Object object) {
        data.remove(object);
    }

    @Override
    public List getsArrayList() {
        return data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public class ToolsHolder extends RecyclerView.ViewHolder {
        ImageView editorView;
        TextView emoji,filtreTitle;
        RelativeLayout all;
        ImageView border;


        public ToolsHolder(View convertView) {
            super(convertView);
            editorView = convertView.findViewById(R.id.photoEditorView);
            all = convertView.findViewById(R.id.all);
            emoji = convertView.findViewById(R.id.emoji);
            filtreTitle= convertView.findViewById(R.id.filtreTitle);
            border= convertView.findViewById(R.id.border);
        }
    }

    public class ApplyFilter extends AsyncTask {

        Filter filter;
        ImageView imageView;
        Bitmap bitmap;

        public ApplyFilter(Filter filter, ImageView imageView, Bitmap drawable) {
            this.filter = filter;
            this.imageView = imageView;
            this.bitmap = drawable;
        }

        /**
         * Filters a mutable copy of the adapter's drawable as it is when the task runs, so
         * updateDrawable between creation and execution changes the input and the source bitmap
         * itself is never modified.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                return filter.processFilter(drawable.copy(drawable.getConfig(),true));
            } catch (Exception e) {
                // Any filter exception is logged and the task yields null.
                Log.e(" Modification Exception", "Current modification Excepetion catched");
            } finally {
                Log.e(" Modification Exception", "Finally block");

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Set on the main thread before the background work begins, so a tap arriving
            // meanwhile already sees the job as running.
            isworking=true;
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isworking=false;

            progressBar.setVisibility(View.GONE);
            // A null result leaves the image unchanged, though the progress bar is still hidden.
            if (o !=null)
            imageView.setImageBitmap((Bitmap) o);
        }
    }
}
