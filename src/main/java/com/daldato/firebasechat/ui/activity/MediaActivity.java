package com.daldato.firebasechat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.daldato.firebasechat.R;
import com.daldato.firebasechat.model.MessageModel;
import com.daldato.firebasechat.ui.adapter.MediaAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The images of a group, from "media_list" (Gson JSON of the image messages), two to a row. A tap
 * opens the image in FullScreenImageActivity.
 */
public class MediaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.media));

        List<MessageModel> list = new Gson().fromJson(getIntent().getStringExtra("media_list"),
                new TypeToken<List<MessageModel>>() {
                }.getType());
        RecyclerView rvMedia = (RecyclerView) findViewById(R.id.rvMedia);
        // MediaHolder sizes each cell to half the screen width.
        rvMedia.setLayoutManager(new GridLayoutManager(this, 2));
        rvMedia.setAdapter(new MediaAdapter(list, this, 1));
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
