/*
 * Shows a two-column grid of gallery posts loaded page by page from the news feed API, with a
 * floating button to add a post for users allowed to post. onResume and pull-to-refresh call
 * getAlbum(true), which restarts from page 0 and replaces the grid once the answer arrives.
 * Scrolling near the end calls getAlbum(false), which fetches the next page and appends it. The
 * scroll listener and getAlbum's callbacks share currentPage, isLoading and noMore: isLoading
 * keeps one next-page request in flight at a time, and noMore stops paging after an empty page.
 * The user's role picks which of three album endpoints is called.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.cgu.Role;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject;
import com.teltetia.ui.activity.kotlintransition.post.NewPostActivity;
import com.teltetia.ui.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumActivity extends BaseActivity {
    RecyclerView albumRecycler ;
    GalleryAdapter galleryAdapter ;
    GridLayoutManager mLayoutManager;
    LinearLayout emptyView;
    FloatingActionButton floatingActionButton;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar15;
    /**
     * Zero-based page index sent with each request.
     */
    int currentPage=0;
    /**
     * Set only by the scroll path and cleared by any answer or failure; full reloads run without
     * it.
     */
    boolean isLoading=false;
    /**
     * Set once a page comes back empty; a full reload resets it, so a refresh re-enables paging.
     */
    boolean noMore=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        currentPage=0;
        Log.e("ON CREATE","ON CREATE");
        setContentView(R.layout.activity_album);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        albumRecycler = findViewById(R.id.albumRecycler) ;
        emptyView = findViewById(R.id.emptyView) ;
        floatingActionButton = findViewById((R.id.communAction)) ;
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout) ;
        progressBar15=findViewById(R.id.progressBar15);

        mLayoutManager = new GridLayoutManager(this, 2);
        albumRecycler.setLayoutManager(mLayoutManager);

        if (galleryAdapter == null)
            galleryAdapter = new GalleryAdapter(this);
        albumRecycler.setAdapter(galleryAdapter);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout) ;


        // u stays null when reading the account throws, which hides the button below just as the
        // guardian and child roles do. INVISIBLE keeps the button's space in the layout.
        User u=null;
        try{
            u=Global.getInstance().userManager.getCurrentAccount().getUser();
        }
        catch (Throwable e ){
            // no current account: the post button stays hidden
        }

        if(u==null|| u.getProfile()==Role.GUARDIAN|| u.getProfile()==Role.CHILD) {
            floatingActionButton.setVisibility(View.INVISIBLE);
        }
        else {
            floatingActionButton.setVisibility(View.VISIBLE);
            // The 'album' extra tells the post screen that the new post is for the album.
            floatingActionButton.setOnClickListener( (view)->{
                Intent i = new Intent(this , NewPostActivity.class);
                i.putExtra("album", true);
                startActivity(i);
            });

        }

        // Pull-to-refresh starts a full reload, which resets the page number and re-enables
        // paging.
        swipeRefreshLayout.setOnRefreshListener(()->{
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);
             getAlbum(true);
        });

        // Shows the spinner now for the load that onResume starts right after.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        albumRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // loadMore receives the field values, so the check below repeats the isLoading
                // test already made inside it.
                if(loadMore(mLayoutManager,isLoading,noMore)){
                    if(!isLoading) {
                        isLoading=true;
                        progressBar15.setVisibility(View.VISIBLE);
                        // The page moves forward before the request; a failed request rolls it
                        // back, so the next scroll asks for that page again.
                        currentPage++;
                        getAlbum(false);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too: the first display's load. A second full reload there could
        // answer after the next page and drop it.
        getAlbum(true);
    }

    /**
     * finalClear true means a full reload from page 0 that replaces the grid; false requests
     * currentPage and appends it. The callback captures finalClear, so each answer knows which
     * kind of request it belongs to.
     */
    public void getAlbum(boolean finalClear){
        // With no logged-in account (or no user) no request is sent and the spinner stops.
        Account account = Global.getInstance().userManager.getCurrentAccount();
        User user = account != null ? account.getUser() : null;
        Callback<NewsFeed> callBack = new Callback<NewsFeed>() {
            @Override
            public void onResponse(Call<NewsFeed> call, Response<NewsFeed> response) {
                // Loading state and spinners are cleared before the success check, so an error
                // answer also lets paging resume.
                isLoading=false;
                progressBar15.setVisibility(View.GONE);
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful()){
                    // A successful answer is taken to have a body. A null list changes neither the
                    // grid nor noMore.
                    ArrayList<NewsObject> newsList = response.body().getNewsList();
                    // The empty view shows when the response is empty and the adapter holds nothing
                    // or is cleared by this full reload; an empty next page keeps existing items on screen.
                    if (newsList != null && newsList.size() == 0 && galleryAdapter != null && (finalClear || galleryAdapter.getItemCount() == 0)) {
                        if(emptyView!=null)
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if(emptyView!=null)
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    if (newsList != null) {
                        if(newsList.size()==0){
                            noMore=true;
                        }
                        // Clearing waits for the answer, so the old items stay on screen while a
                        // reload runs and are replaced in one step.
                        if(finalClear)
                            galleryAdapter.clear();
                        galleryAdapter.addAll(newsList);
                    }
                } else if (!finalClear)
                    currentPage--;
            }

            @Override
            public void onFailure(Call<NewsFeed> call, Throwable t) {
                isLoading=false;
                progressBar15.setVisibility(View.GONE);
                if (swipeRefreshLayout != null)
                 swipeRefreshLayout.setRefreshing(false);
                // A failed next page is asked for again on the next scroll.
                if (!finalClear)
                    currentPage--;
            }
        };
        // Reset after the callback is built but before the request, so every reload asks for page
        // 0 and pages again.
        if(finalClear) {
            currentPage=0;
            noMore=false;
        }
        // Guardians use the parent albums of the current scope and teachers use the albums of all
        // their sections. Every other role uses the school albums of the scope. Each request asks
        // for the 'gallery' kind at currentPage.
        if(user!=null) {
            if (user.getProfile() == Role.GUARDIAN) {
                Global.getInstance().apiClient.getAlbumsParent(NewsFeedViewModel.Companion.getUserScopeId(), currentPage, false,"gallery").enqueue(callBack);
            } else if (user.getProfile() == Role.TEACHER) {
                List<String> sectionsIds = new ArrayList<>();
                for (Section s : user.getSections())
                    sectionsIds.add(s.getId());
                Global.getInstance().apiClient.getAlbumsSection(sectionsIds, currentPage, false,"gallery").enqueue(callBack);
            }
            else {
                Global.getInstance().apiClient.getAlbumsSchool(NewsFeedViewModel.Companion.getUserScopeId(),currentPage, false,"gallery").enqueue(callBack);

            }
        } else if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

    }
    /**
     * Returns true only when paging is allowed, the device is connected, the grid holds more than
     * 4 items and the last visible index plus 4 exceeds the count. With 20 items, index 16 gives
     * 20, which is not more than 20, so nothing loads; index 17 gives 21 and triggers a load. A
     * grid of 4 or fewer items never pages.
     */
    public boolean loadMore(GridLayoutManager layoutManager ,boolean isLoading , boolean noMore){
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemIndex =  layoutManager.findLastVisibleItemPosition();
        int threshold = 4;
        return (!isLoading && !noMore && global.isConnected() && (totalItemCount > threshold) && (lastVisibleItemIndex + threshold > totalItemCount));
    }

    /**
     * These lifecycle overrides only log.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ON PAUSE","ON PAUSE");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ON Stop","ON Stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ON Destroy","ON Destroy");
    }
}
