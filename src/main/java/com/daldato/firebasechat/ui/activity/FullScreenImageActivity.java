package com.daldato.firebasechat.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class FullScreenImageActivity extends AppCompatActivity {
}
