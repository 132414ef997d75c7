/*
 * Pairs a red and a blue EventPkTeam. The accessors store and return the references without
 * copying, and either may be null until set.
 */
package com.qy.viso.common.bean;

public class EventExtend {
    private EventPkTeam teamRed;
    private EventPkTeam teamBlue;

    public EventPkTeam getTeamBlue() {
        return teamBlue;
    }

    public EventPkTeam getTeamRed() {
        return teamRed;
    }

    public void setTeamBlue(EventPkTeam teamBlue) {
        this.teamBlue = teamBlue;
    }

    public void setTeamRed(EventPkTeam teamRed) {
        this.teamRed = teamRed;
    }
}
