package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * Chat bubble style of one side of a conversation (EnergyQMDBean.bleft / bright), stored as JSON in a message's remote extension; no member is read by the app.
 */
public class Bubble implements Serializable {
}
