// Stand-in for the AMap navigation SDK's statistics when driving without a route; only named as a
// listener parameter, so it is empty.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
