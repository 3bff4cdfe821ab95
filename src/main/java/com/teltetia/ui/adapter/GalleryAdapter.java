/*
 * Binds a list of news objects as gallery cards, each showing the first attachment's image, an
 * attachment count and the reference title. Image URLs come from three places in turn: the
 * attachment's prefix plus its attached path, then a media-URL cache shared through DefaultHolder
 * and keyed by attachment id, then a network call that resolves the URL and stores it in that
 * cache. Tapping a card turns every attachment into a NewsImage the same way. It writes that list
 * as JSON to default shared preferences, then opens PhotosGridActivity with title and date extras.
 * Items come in through addAll and leave only through clear.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.news.Attachment;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.PhotosGridActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> implements AdapterInterface {
    Activity context;
    ArrayList<NewsObject>galleryArrayList;
    /**
     * Stored and returned by getPosition/setPosition only; the adapter's own binding uses the
     * position RecyclerView passes in, not this field.
     */
    int position =0;

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Starts empty; rows appear only after addAll fills the list.
     */
    public GalleryAdapter(Activity context) {
        this.context = context;
        this.galleryArrayList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_gallery_layout, parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Only the first attachment is used for the preview image; the recycled holder's last image
        // (and its pending load) is cleared first, so an item with no attachments shows none.
        final NewsObject gallery = galleryArrayList.get(position);
        Glide.with(context).clear(viewHolder.image);
        if (gallery.getAttachments()!=null&&gallery.getAttachments().size()>0){

            final Attachment attachment = gallery.getAttachments().get(0);
            // A non-empty attached path is enough to build the URL directly, with no lookup.
            if (attachment.getAttached()!=null&&!attachment.getAttached().isEmpty()){

                Glide.with(context).load(attachment.getPrefix_url() + attachment.getAttached()).transition(DrawableTransitionOptions.withCrossFade(300)).into(viewHolder.image);

            }else{
                // The cache is filled by the callback below, so a row rebound after a successful
                // lookup loads at once without another request.
                if (DefaultHolder.Companion.getMediaattachmentUrl().get(attachment.getId())!=null){
                    Glide.with(context).load(DefaultHolder.Companion.getMediaattachmentUrl().get(attachment.getId())).transition(DrawableTransitionOptions.withCrossFade(300)).into(viewHolder.image);
                }else{
                    // The request asks for the "1280x720-no_crop-q80/" size path of the file, and
                    // the response body is read for a "mediaUrl" string.
                    Call<JsonObject>call=Global.getInstance().apiClient.getMediaAttachment(attachment.getPrefix_url()+"1280x720-no_crop-q80/"+attachment.getFilename());
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()&&response.body()!=null){
                                String url=response.body().get("mediaUrl").getAsString();
                                DefaultHolder.Companion.getMediaattachmentUrl().put(attachment.getId(),url);

                                // Loads into the holder captured at bind time only while it still
                                // shows this item: a recycled row rebinds from the cache instead.
                                if (viewHolder.getAdapterPosition() == position && galleryArrayList.get(position) == gallery)
                                    Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade(300)).into(viewHolder.image);
                            }
                        }

                        // On failure nothing is cached or shown, so the image stays cleared and
                        // the next bind of this row sends the request again.
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                        }
                    });
                }

            }
        }
        // An item whose attachments are null counts 0 photos.
        viewHolder.count.setText(context.getString(R.string.albums)+" / "+(gallery.getAttachments()==null?0:gallery.getAttachments().size())+" "+context.getResources().getString(R.string.photos));
        // The reference is read without a null check, so every item must carry one.
        viewHolder.title.setText(gallery.getReference().getTitle());
        // The listener closes over this bind's item, so a tap uses the attachments the row was
        // bound with.
        viewHolder.card.setOnClickListener(v -> {
            List<NewsImage>images=new ArrayList<NewsImage>();
            List<String>newsImages =new ArrayList<String>();
            if (gallery.getAttachments()!=null){

                // Each attachment prefers the cached media URL, then prefix plus attached path,
                // else the size-path URL built as in the request above, which is added with the
                // extra true flag.
                for (Attachment i:gallery.getAttachments()){
                    String url=i.getPrefix_url()+i.getAttached();

                    if (DefaultHolder.Companion.getMediaattachmentUrl()!=null&&DefaultHolder.Companion.getMediaattachmentUrl().get(i.getId())!=null){
                        url=DefaultHolder.Companion.getMediaattachmentUrl().get(i.getId());
                        images.add(new NewsImage(i.getId(),url));
                    }else{
                        if (i.getAttached()!=null&&!i.getAttached().isEmpty()){
                            images.add(new NewsImage(i.getId(),url));
                        }else{
                            url=i.getPrefix_url()+"1280x720-no_crop-q80/"+i.getFilename();
                            images.add(new NewsImage(i.getId(),url,true));


                        }


                    }
                    newsImages.add(url);
                }
            }
            // An item with null or empty attachments opens nothing.
            if (images.size()==0)return;
            Intent i = new Intent(context, PhotosGridActivity.class);
            // The image list travels through shared preferences under "photogrid" rather than as
            // an intent extra; apply() writes asynchronously but updates the in-memory preferences
            // before returning.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                    .edit();
            editor.putString("photogrid", new Gson().toJson(images));
            editor.apply();
            i.putExtra("Header", true);

            i.putExtra("title", gallery.getReference().getTitle());
            String date =gallery.getReference().getCreated_at();
            // If created_at cannot be parsed, the raw string is passed as "date" unchanged.
            try {
                date = DateFormats.format24H(DateFormats.parseISO8601(date), true);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            i.putExtra("date", date);
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return galleryArrayList.size();
    }

    @Override
    public void clear() {
        galleryArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Does nothing, so single items cannot be removed; only clear empties the list.
     */
    @Override
    public void remove(Object object) {

    }

    @Override
    public void remove(int position) {

    }

    /**
     * Appends and refreshes every row; the raw List is not checked, so its elements must be
     * NewsObject or binding fails on the cast.
     */
    @Override
    public void addAll(List galleryArrayList) {
        this.galleryArrayList.addAll(galleryArrayList);
        notifyDataSetChanged();
    }

    @Override
    public List getsArrayList() {
        return galleryArrayList;
    }

    /**
     * The card view (id block) is the click target, not the whole item view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView count;
        ImageView image;
        RelativeLayout card;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
            card= itemView.findViewById(R.id.block);
        }



    }
}
