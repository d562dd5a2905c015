package com.duoku.alone.ssp;

/**
 * Stand-in for a DuoKu ad SDK class that BaiduAds only looks up to see the SDK is there.
 */
public class ErrorCode {
}
