package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * The dynamic an official message refers to (OfficialBean.feed); no member is read by the app.
 */
public class Feed implements Serializable {
}
