// Stand-in for the AMap navigation SDK's lane guidance at a junction; only named as a listener
// parameter, so it is empty.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
