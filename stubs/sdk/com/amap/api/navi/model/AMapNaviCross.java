// Stand-in for the AMap navigation SDK's junction close-up image; only named as a listener
// parameter, so it is empty.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
