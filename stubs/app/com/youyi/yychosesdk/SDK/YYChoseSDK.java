// Stand-in for the maker's picture picker library (not served by any registry): a small working replacement.
package com.youyi.yychosesdk.SDK;

import android.app.Activity;

import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;

import java.util.ArrayList;
import java.util.List;

/** Lists the pictures found under the external storage, through the file picker; a tap picks one. */
public class YYChoseSDK {
    private Activity mActivity;

    private YYChoseSDK(Activity activity) {
        mActivity = activity;
    }

    public static YYChoseSDK getInstance(Activity activity) {
        return new YYChoseSDK(activity);
    }

    /** Picks one picture; the flag and count are not used. */
    public void chosePic(boolean b, int count, final OnSelectListener listener) {
        YYPickSDK.getInstance(mActivity).choseFile("jpg|jpeg|png|bmp|gif", 1, b, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean isOk, String info, List<String> files) {
                if (isOk) {
                    ArrayList<Photo> photos = new ArrayList<>();
                    photos.add(new Photo(files.get(0)));
                    listener.onResult(photos, false);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }
}
