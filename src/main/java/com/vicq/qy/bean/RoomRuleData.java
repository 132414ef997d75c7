package com.vicq.qy.bean;

/**
 * data of the /live/party/openRule reply, as the server sends it: isAuth, prompt and btnMsg. The
 * room screen offers the VIP page for isAuth 0 with a prompt and btnMsg, offers to remove the room
 * password for isAuth 2, and asks for a password otherwise.
 */
public class RoomRuleData {
    private int isAuth;
    private String prompt;
    private String btnMsg;

    public int isAuth() {
        return isAuth;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getBtnMsg() {
        return btnMsg;
    }
}
