// Stand-in for the Baidu map SDK's Overlay: something shown on the map (nothing is drawn here).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
