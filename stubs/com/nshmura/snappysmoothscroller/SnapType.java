// Stand-in for the snappysmoothscroller library's SnapType: where a smooth scroll leaves its target.
package com.nshmura.snappysmoothscroller;

public enum SnapType {
    CENTER
}
