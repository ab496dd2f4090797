/*
 * Holds one JSON stylers object: a color string and a visibility string, which stays null when
 * absent.
 */
package com.amap.api.mapstyle;

public class Stylers {
    public String color;
    public String visibility;
}
