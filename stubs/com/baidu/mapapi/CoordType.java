// Stand-in for the Baidu map SDK's CoordType (com.baidu.mapapi): the coordinate systems the map
// can be set to take.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
