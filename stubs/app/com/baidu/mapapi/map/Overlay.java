// Stand-in for the Baidu map SDK: a layer that a MapView lists in getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
