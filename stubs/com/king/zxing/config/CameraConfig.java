// Stand-in for zxing-lite's CameraConfig (com.king.zxing.config): the default camera configuration, nothing to set.
package com.king.zxing.config;

public class CameraConfig {
}
