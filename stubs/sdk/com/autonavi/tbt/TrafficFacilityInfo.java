// Stand-in for the AMap navigation engine's traffic facility ahead; only named as a listener
// parameter, so it is empty.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
