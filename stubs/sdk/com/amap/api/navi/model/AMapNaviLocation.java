// Stand-in for the AMap navigation SDK's matched position during guidance; only named as a listener
// parameter, so it is empty.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
