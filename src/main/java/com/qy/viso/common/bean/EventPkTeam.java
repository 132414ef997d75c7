package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * One team of a PK event (EventExtend.teamRed / teamBlue); no member is read by the app.
 */
public class EventPkTeam implements Serializable {
}
