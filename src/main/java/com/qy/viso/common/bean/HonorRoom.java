package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * Room entry of a room honour (RoomHonor.room / u); no member is read by the app.
 */
public class HonorRoom implements Serializable {
}
