// Stand-in for the AMap navigation SDK's trip summary on arrival; only named as a listener
// parameter, so it is empty.
package com.amap.api.navi.model;

public class AMapNaviStaticInfo {
}
