package com.daldato.firebasechat.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.CircleTransform;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.ImageUtils;

/**
 * A chat image on the whole screen: from "uriPhotoClick" (a Uri) or "urlPhotoClick", with its
 * sender ("nameUser", "urlPhotoUser") and the file name ("urlPhotoName", optional) in the toolbar.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(AppConstants.EXTRA_USER_NAME));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_NAME));
        ImageView imgUser = (ImageView) findViewById(R.id.imgUserFullScreen);
        Glide.with(this).load(getIntent().getStringExtra(AppConstants.EXTRA_USER_PIC)).asBitmap().transform(new CircleTransform(this)).into(imgUser);

        // The Uri is given for a picture on this device, the URL for one in the chat.
        Uri imageUri = getIntent().getParcelableExtra(AppConstants.EXTRA_IMAGE_URI);
        String image = imageUri != null ? imageUri.toString() : getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_URL);
        ImageUtils.displayImageWithLoader(this, image, (ImageView) findViewById(R.id.imgFullScreen), (ProgressBar) findViewById(R.id.pbFullScreen));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
