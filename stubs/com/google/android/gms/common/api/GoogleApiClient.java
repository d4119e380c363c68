// Stand-in for Google Play services' GoogleApiClient. There is no Play services process to
// connect to, so the client carries nothing and auto-manage has no connection to tie to the
// activity's lifecycle; enabling it again on the same activity is therefore harmless.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /**
         * The listener is dropped and never called, while the real client calls it when a
         * connection fails.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
