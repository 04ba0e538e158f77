// Stand-in for the maker's document camera scanner (a camera device, not served by any
// registry): there is no camera here, so it answers at once with no pictures.
package org.opencv.scan.SDK;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class YYScanSDK {
    private static final YYScanSDK sInstance = new YYScanSDK();

    public static YYScanSDK getInstance() {
        return sInstance;
    }

    public void cameraScan(Activity activity, OnBitmapListResultListener listener) {
        listener.result(false, new ArrayList<Bitmap>());
    }

    public interface OnBitmapListResultListener {
        void result(boolean ok, List<Bitmap> list);
    }
}
