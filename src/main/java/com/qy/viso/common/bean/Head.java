package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * Avatar frame of a room honour (RoomHonor.head); no member is read by the app.
 */
public class Head implements Serializable {
}
