/*
 * Shows one media message as a square thumbnail with a loading spinner. The constructor sizes the
 * image to half the device width. bind starts the Glide load of the file URL, hides the progress
 * bar when the load ends either way, and makes a tap open FullScreenImageActivity with the
 * sender's name and photo and the file URL.
 */
package com.daldato.firebasechat.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.ui.activity.FullScreenImageActivity;
import com.daldato.firebasechat.utils.DeviceUtils;

public class MediaHolder extends RecyclerView.ViewHolder {

    private ProgressBar progressBar;

    private ImageView image;

    /**
     * Used both for the device-width lookup and for starting the full-screen screen.
     */
    private Activity activity;

    public MediaHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        image = (ImageView) itemView.findViewById(R.id.imgMedia);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pbMedia);
        setImageParams();
    }

    /**
     * Width and height are both half the device width; a 1080 px wide device gives a 540 by 540
     * image.
     */
    private void setImageParams() {
        int width = DeviceUtils.getDeviceWidth(activity) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        image.setLayoutParams(params);
    }

    public void bind(final MessageModel messageModel) {
        Glide.with(image.getContext())
                .load(messageModel.getFile().getUrlFile())
                .listener(new RequestListener<String, GlideDrawable>() {

                    // Returning false from both callbacks leaves Glide to show the result or error
                    // itself; the listener only hides the spinner.
                    @Override
                    public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image);
        // The image view carries the bound message as its tag.
        image.setTag(messageModel);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the name, photo and file URL; no file-name extra is added here.
                Intent intent = new Intent(activity, FullScreenImageActivity.class);
                intent.putExtra("nameUser", messageModel.getUserModel().getName());
                intent.putExtra("urlPhotoUser", messageModel.getUserModel().getPhotoUrl());
                intent.putExtra("urlPhotoClick", messageModel.getFile().getUrlFile());
                activity.startActivity(intent);

            }
        });
    }
}
