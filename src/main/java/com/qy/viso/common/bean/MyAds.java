package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * Ads block of the app config (PayProportionResponse.PayBean.ads); no member is read by the app.
 */
public class MyAds implements Serializable {
}
