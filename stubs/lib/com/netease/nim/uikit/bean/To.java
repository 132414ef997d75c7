// Stand-in for the NetEase NIM UIKit (not served): friend relation part of EnergyQMDBean; the app reads none of its fields.
package com.netease.nim.uikit.bean;

public class To {
}
