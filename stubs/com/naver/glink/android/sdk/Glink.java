// Stands in for the Naver Cafe SDK: init keeps the cafe, startHome opens the cafe's home page.
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Glink {
    private static int cafeId;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Glink.cafeId = cafeId;
    }

    public static void startHome(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.cafe.naver.com/ca-fe/web/cafes/" + cafeId)));
    }
}
