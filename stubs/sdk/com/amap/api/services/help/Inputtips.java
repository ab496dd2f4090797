// Stand-in for the AMap search SDK's input tips: a small working replacement that answers from the
// place list in PlaceList. A place matches when its name contains the keyword and, with the city
// limit on, when it lies in the query's city ("南京" and "南京市" are the same city). The answer
// arrives on the main looper with code 1000 (success). getLastQueryForTest gives a test the last
// query asked; nothing in the app calls it.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int CODE_SUCCESS = 1000;
    private static InputtipsQuery lastQuery;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        lastQuery = query;
        final List<Tip> tips = findTips();
        final InputtipsListener target = listener;
        if (target != null) {
            handler.post(() -> target.onGetInputtips(tips, CODE_SUCCESS));
        }
    }

    /** The query of the last requestInputtipsAsyn, or null. */
    public static InputtipsQuery getLastQueryForTest() {
        return lastQuery;
    }

    private List<Tip> findTips() {
        List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword() != null ? query.getKeyword().trim() : "";
        if (keyword.isEmpty()) {
            return tips;
        }
        String city = cityName(query.getCity());
        boolean limited = query.getCityLimit() && !city.isEmpty();
        for (PlaceList.Place place : PlaceList.PLACES) {
            if (place.name.contains(keyword) && (!limited || cityName(place.city).equals(city))) {
                LatLonPoint point = new LatLonPoint(place.latitude, place.longitude);
                tips.add(new Tip(place.name, point));
            }
        }
        return tips;
    }

    private static String cityName(String city) {
        String name = city != null ? city.trim() : "";
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
