package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * Price block of a reply (_price of gift / truth / recharge replies); no member is read by the app.
 */
public class _Price implements Serializable {
}
