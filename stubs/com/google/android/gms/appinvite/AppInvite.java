// Stand-in for Google Play services' AppInvite: the API token added to a GoogleApiClient.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class AppInvite {

    public static final Api API = new Api();
}
