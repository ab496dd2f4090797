// Place list for the input tips stand-in: well-known places in Nanjing, Shanghai and Suzhou, each
// with its city and coordinates (degrees).
package com.amap.api.services.help;

import java.util.Arrays;
import java.util.List;

final class PlaceList {
    static final class Place {
        final String name;
        final String city;
        final double latitude;
        final double longitude;

        Place(String name, String city, double latitude, double longitude) {
            this.name = name;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The only places these input tips can return, in this order; the SDK's tips come from its
     * online search service instead.
     */
    static final List<Place> PLACES = Arrays.asList(
            new Place("新街口", "南京市", 32.0418, 118.7845),
            new Place("夫子庙", "南京市", 32.0209, 118.7887),
            new Place("总统府", "南京市", 32.0446, 118.7977),
            new Place("南京站", "南京市", 32.0873, 118.7976),
            new Place("南京南站", "南京市", 31.9683, 118.7982),
            new Place("玄武湖公园", "南京市", 32.0733, 118.7953),
            new Place("中山陵", "南京市", 32.0640, 118.8487),
            new Place("南京博物院", "南京市", 32.0413, 118.8247),
            new Place("河西万达广场", "南京市", 32.0390, 118.7290),
            new Place("南京奥林匹克体育中心", "南京市", 32.0087, 118.7330),
            new Place("南京禄口国际机场", "南京市", 31.7420, 118.8620),
            new Place("人民广场", "上海市", 31.2317, 121.4752),
            new Place("外滩", "上海市", 31.2400, 121.4905),
            new Place("陆家嘴", "上海市", 31.2397, 121.4998),
            new Place("徐家汇", "上海市", 31.1950, 121.4370),
            new Place("上海虹桥站", "上海市", 31.1945, 121.3200),
            new Place("上海浦东国际机场", "上海市", 31.1443, 121.8083),
            new Place("苏州站", "苏州市", 31.3300, 120.6100),
            new Place("观前街", "苏州市", 31.3110, 120.6270),
            new Place("金鸡湖", "苏州市", 31.3180, 120.6850),
            new Place("苏州北站", "苏州市", 31.4190, 120.6420));

    private PlaceList() {
    }
}
