/*
 * Stand-in for the Baidu map SDK's MapPoi, the point of interest of a tapped map label. The
 * stand-in map draws no labels, so none is ever delivered; the app only names the type.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
