package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * One interest tag of the tag config (UserInfo.tags_cfg); no member is read by the app.
 */
public class InterestInfo implements Serializable {
}
