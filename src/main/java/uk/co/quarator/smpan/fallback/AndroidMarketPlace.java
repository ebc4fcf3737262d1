package uk.co.quarator.smpan.fallback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

final class AndroidMarketPlace implements MarketPlace {

    private Context context;

    public AndroidMarketPlace(Context context) {
        this.context = context;
    }

    @Override
    public void openItemWithPackageName(String packageName) {
        final String playStoreUriTemplate = "market://details?id=";
        final String playStoreUri = playStoreUriTemplate + packageName;

        final Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so it is added only above
        // GINGERBREAD_MR1 (API 10).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        goToMarket.setData(Uri.parse(playStoreUri));
        context.startActivity(goToMarket);
    }
}
