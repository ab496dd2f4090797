// Stand-in for the AMap navigation engine's trip summary on arrival; only named as a listener
// parameter, so it is empty.
package com.autonavi.tbt;

public class NaviStaticInfo {
}
