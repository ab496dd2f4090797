// Stand-in for the AMap navigation SDK's traffic facility ahead (camera, light...); only named as a
// listener parameter, so it is empty.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
