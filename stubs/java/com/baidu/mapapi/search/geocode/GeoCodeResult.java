// Stand-in for the Baidu map SDK's GeoCodeResult (address -> position); the app never asks for it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
