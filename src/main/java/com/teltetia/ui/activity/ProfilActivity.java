/*
 * Shows the signed-in user's profile: avatar, name and, for guardian profiles, a list of children
 * plus an add-child row. Tapping the avatar or its background, or opening the screen with the
 * "profilimage" extra set to true, launches an image picker with request code 201.
 * onActivityResult passes the picked URI to MenuViewModel.updateAvatar and draws it as a circle.
 * Tapping a child stores it in childSelected and opens a chooser with request code 420, whose
 * result goes to the adapter. Any non-OK result posts true to the view model's avatar-clean
 * LiveData, and the observer set up in initObserver then hides the loading indicator.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.databinding.ActivityProfilBinding;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.cgu.Role;
import com.teltetia.ui.activity.kotlintransition.helper.AvatarHelper;
import com.teltetia.ui.activity.kotlintransition.menu.MenuViewModel;
import com.teltetia.ui.adapter.ProfilChildAdapter;
import com.teltetia.util.PermissionUtil;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import net.steamcrafted.loadtoast.LoadToast;

public class ProfilActivity extends BaseActivity{

    /**
     * Receives the picked avatar URI and owns the LiveData that tells this screen to hide the
     * loading indicator.
     */
    MenuViewModel viewModel = new MenuViewModel();
    User currentUser;
    private static final int REQUEST_CODE_IMPORT_IMAGE = 1000;
    /**
     * Static, so the id of the user whose avatar is being changed stays readable as
     * ProfilActivity.currentID after this instance is gone.
     */
    public static String currentID;
    LoadToast lt;
    Boolean updatingUserAvatar = false;

    ActivityProfilBinding binding;
    ProfilChildAdapter adapter;

    /**
     * Set in onClick before the chooser opens and read when the 420 result comes back, so it must
     * still hold the child at that point.
     */
    Child childSelected = null;

    /**
     * Copied from the "profilimage" extra; when true, onCreate opens the picker straight away.
     */
    boolean image = false;

    ImageView currentImageView;

    String imageUrl;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick lands here for either request code, and posting true is what hides the
        // loading indicator.
        if (resultCode == RESULT_OK) {
            // 420 is the child-avatar request from onClick; nothing happens unless both the URI
            // and childSelected are non-null.
            if (requestCode == 420) {
                Uri uri = data != null ? data.getData() : null;
                if (uri != null && childSelected != null) {
                    adapter.updateChildAvatar(childSelected, uri);
                }
            } else if (requestCode == 201) {
                if (data != null) {
                    viewModel.updateAvatar(data.getData());
                    // Shows the picked image locally right away, as a circle crop with a 300 ms
                    // cross-fade, on top of handing it to the view model.
                    Glide.with(this)
                            .load(data.getData())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.avatar_default_rounded))
                            .circleCrop()
                            .transition(DrawableTransitionOptions.withCrossFade(300)).into(binding.profilImage);
                } else {
                    Toast.makeText(this, "Une erreur est survenue lors du chargement de l'image", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            viewModel.getAvatarCleanLiveData().postValue(true);
        }
    }

    public void backMenu(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProfilBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        image = getIntent().getBooleanExtra("profilimage", false);

        if (Global.getInstance().isFamilizzApp()) {
            binding.textView23.setText(getResources().getString(R.string.signup_vote_email_title));
        } else {
            binding.textView23.setText(getResources().getString(R.string.add_child));
        }

        LinearLayout addChildLayout = findViewById(R.id.addchild_layout);
        View back = findViewById(R.id.backButton);
        back.setOnClickListener(v -> onBackPressed());
        // Assumes a current account exists; the returned user is used without a null check.
        currentUser = Global.getInstance().userManager.getCurrentAccount().getUser();

        // Only guardians get the children list and the add-child row, and the list is left unset
        // when the children list is null or empty.
        if (currentUser.getProfile() == Role.GUARDIAN) {

            if (currentUser.getChildren() != null && currentUser.getChildren().size() > 0) {
                binding.recycler.setLayoutManager(new LinearLayoutManager(this));
                adapter = new ProfilChildAdapter(this, currentUser.getChildren(), (this::onClick));
                binding.recycler.setAdapter(adapter);
                binding.recycler.setVisibility(View.VISIBLE);
            }
            addChildLayout.setVisibility(View.VISIBLE);
        } else {
            addChildLayout.setVisibility(View.GONE);
            binding.recycler.setVisibility(View.GONE);
        }

        // The avatar URL is looked up by the user id parsed as an int, so a non-numeric id throws
        // here; a failed load shows the default rounded avatar.
        Picasso.get().load(AvatarHelper.Companion.getAvatarMap().get(Integer.parseInt(currentUser.id))).placeholder(R.drawable.avatar_default_rounded)
                .fit().centerCrop().error(R.drawable.avatar_default_rounded).transform(new RoundedPicasso())
                .into(binding.profilImage);

        // Shared by the background and the image: it records the target id and view, marks a
        // user-avatar update and shows the loading indicator before opening the picker.
        View.OnClickListener updateClickListener = v -> {
            currentID = currentUser.getId();
            currentImageView = binding.profilImage;
            updatingUserAvatar = true;
            binding.loading.setVisibility(View.VISIBLE);
            updateAvatar();
        };

        binding.fond.setOnClickListener(updateClickListener);
        binding.profilImage.setOnClickListener(updateClickListener);



        if (currentUser.getName() != null) {
            binding.profilName.setText(currentUser.getName());
        }

        addChildLayout.setOnClickListener(v -> startActivity(new Intent(this, NewSignUpActivity.class).putExtra("Adding",true)));

        // The automatic path sets the same state as the click listener but does not make the
        // loading indicator visible.
        if (image) {
            currentID = currentUser.getId();
            currentImageView = binding.profilImage;
            updatingUserAvatar = true;
            updateAvatar();
        }

        initObserver();
    }

    /**
     * Passed to the adapter as its click callback; multiple selection is disabled, so the result
     * carries a single URI.
     */
    private void onClick(Child child){
        Intent intent = new Intent();
        childSelected = child;
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 420);
    }


    /**
     * When the permission check fails, it returns without launching anything, so no 201 result
     * will arrive.
     */
    public void updateAvatar() {
        Log.e("updateAvatar", "updateAVATAR");
        if (!PermissionUtil.checkSDPermission(this)) {
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 201);
    }

    private void initObserver(){
        // Only a true value hides the loading indicator; false leaves it as it is.
        viewModel.getAvatarCleanLiveData().observe(this, hide ->  {
            if(hide){
                binding.loading.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }
}
