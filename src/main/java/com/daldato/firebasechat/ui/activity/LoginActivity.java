package com.daldato.firebasechat.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
    public void showProgress() { }
    public void hideProgress() { }
    public <T> void setDataInView(T object) { }
}
