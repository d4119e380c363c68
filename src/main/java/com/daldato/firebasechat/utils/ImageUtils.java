package com.daldato.firebasechat.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.daldato.firebasechat.AppApplication;
import com.daldato.firebasechat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Used to manage Images
 */
public class ImageUtils {
    public static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Display the chat background drawable as activity background
     *
     * @param intRes                   drawable (not used, the chat background is always shown)
     * @param relativeLayoutBackground the layout for fill the background
     */
    public static void displayActivityBackground(final Context context, int intRes, final RelativeLayout relativeLayoutBackground) {
        // Only exceptions thrown while starting the request are caught and logged; the background
        // itself is set later in the onResourceReady callback.
        try {
            // intRes is never read, so every caller gets the chat background drawable.
            Glide.with(context).load(R.drawable.ic_chat_background).asBitmap().into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable background = new BitmapDrawable(bitmap);
                            relativeLayoutBackground.setBackground(background);
                        }
                    });
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Used to display circular image
     *
     * @param context       Represents a current activity context
     * @param resID         represent location
     * @param imageProfiles this location represents a layout
     *                      where image needs to fill
     */
    public static void displayImage(final Context context, int resID, final ImageView imageProfiles) {
        // The request is built from the ImageView's context, but the circular drawable uses the
        // passed context's resources, so both must be usable.
        Glide.with(imageProfiles.getContext()).load(resID).asBitmap().placeholder(R.mipmap.ic_launcher).into(new BitmapImageViewTarget(imageProfiles) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // setCircular crops the bitmap to a circle, whatever the original aspect of the
                // image.
                circularBitmapDrawable.setCircular(true);
                imageProfiles.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * Used to display image
     *
     * @param context represents a current activity context
     * @param URI     represent URL or Location of Image
     * @param image   this location represents a layout
     *                where image needs to fill
     */
    public static void displayImage(Context context, String URI, ImageView image) {
        Glide.with(context).load(URI).asBitmap().into(image);
    }

    /**
     * Load Image and hide the loader once loading ends
     *
     * @param context represents a current activity context
     * @param URI     represents a URL or Location of Image
     * @param image   this location represents a layout
     *                where image needs to fill
     */
    public static void displayImageWithLoader(Context context, String URI, ImageView image, final ProgressBar mProgressbar) {
        Glide.with(context).load(URI).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // The loader is hidden on failure as well as success, so it does not remain
                // visible after a failed load.
                mProgressbar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                mProgressbar.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
    }

    /**
     * Get Image File name from local storage
     *
     * @param mFileName represents a name of picture
     * @return location of image with file name
     */
    private static String getFilename(String mFileName) {
        // Creates the images folder, including missing parents, before the path is built, because
        // FileOutputStream cannot create directories.
        File file = new File(AppConstants.PATH_IMAGES);
        if (!file.exists()) {
            file.mkdirs();
        }

        // For example, "photo.png" becomes the folder's absolute path followed by "/photo.png".
        return (file.getAbsolutePath() + "/" + mFileName);
    }

    /**
     * Used to save Image as PNG in the images folder
     *
     * @param mBitmapImage the loaded external image in local storage
     * @return the given file name
     */
    public static String saveImageFile(Bitmap mBitmapImage, String mFileName) {
        try {
            // An existing file with the same name in the images folder is overwritten.
            FileOutputStream out = new FileOutputStream(getFilename(mFileName));

            // Compress image to specified format and quality
            mBitmapImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            AlertDialogUtils.showToast(AppApplication.getInstance().getApplicationContext(),
                    AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.str_download_success));
        } catch (IOException e) {
            AlertDialogUtils.showToast(AppApplication.getInstance().getApplicationContext(),
                    AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.str_download_failed));
            AppLog.e(TAG, e.getMessage(), e);
        }
        // Returns the bare file name, not the full path, and does so even when opening the file
        // failed.
        return mFileName;
    }

    /**
     * The method used to share an image.
     * User can share using various other applications.
     *
     * @param mBitmapImage the image for share it
     * @param mFileName    the name of the file
     */
    public static void shareImageFile(Context context, Bitmap mBitmapImage, String mFileName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The bitmap is first inserted into MediaStore with an empty title, and the resulting
        // content URI is what gets shared. A refused insert shares nothing.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), mBitmapImage, "", null);
        if (path == null) {
            AlertDialogUtils.showToast(context, context.getResources().getString(R.string.str_download_failed));
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        share.setType("image/*");
        // A chooser is always shown, so the user picks the target app each time.
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.title_share_image)));
    }
}
