package com.qy.viso.main.bean;

import java.io.Serializable;

/**
 * Payload of PartyGuidePartyResponseBean; no member is read by the app.
 */
public class PartyGuidePartyBean implements Serializable {
}
