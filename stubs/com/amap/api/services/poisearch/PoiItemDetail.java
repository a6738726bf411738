// Stand-in for AMap search 2.x's PoiItemDetail: the detail of one place (never searched here).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
