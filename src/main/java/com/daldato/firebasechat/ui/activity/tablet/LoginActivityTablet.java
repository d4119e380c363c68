package com.daldato.firebasechat.ui.activity.tablet;

import android.support.v7.app.AppCompatActivity;

public class LoginActivityTablet extends AppCompatActivity {
    public void showProgress() { }
    public void hideProgress() { }
    public <T> void setDataInView(T object) { }
}
