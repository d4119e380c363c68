package com.daldato.firebasechat.ui.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.custom.CircleTransform;
import com.daldato.firebasechat.utils.AppConstants;
import com.daldato.firebasechat.utils.ImageUtils;
import com.daldato.firebasechat.utils.PermissionUtil;

/**
 * A chat image on the whole screen: from "uriPhotoClick" (a Uri) or "urlPhotoClick", with its
 * sender ("nameUser", "urlPhotoUser") and the file name ("urlPhotoName", optional) in the toolbar.
 * Its options save the picture under that name (else the last segment of its address) or share it.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    private static final int REQUEST_SAVE_IMAGE = 1006;
    private ImageView mImgFullScreen;
    private String mImageName;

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
        mImageName = getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_NAME) != null
                ? getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_NAME) : Uri.parse(image).getLastPathSegment();
        mImgFullScreen = (ImageView) findViewById(R.id.imgFullScreen);
        ImageUtils.displayImageWithLoader(this, image, mImgFullScreen, (ProgressBar) findViewById(R.id.pbFullScreen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_full_screen_image, menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SAVE_IMAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImageUtils.saveImageFile(getShownBitmap(), mImageName);
        }
    }

    private Bitmap getShownBitmap() {
        return ((BitmapDrawable) mImgFullScreen.getDrawable()).getBitmap();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.save_image) {
            if (PermissionUtil.isStoragePermissionGranted(this, REQUEST_SAVE_IMAGE)) {
                ImageUtils.saveImageFile(getShownBitmap(), mImageName);
            }
            return true;
        }
        if (item.getItemId() == R.id.share_image) {
            ImageUtils.shareImageFile(this, getShownBitmap(), mImageName);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
