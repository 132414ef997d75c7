/*
 * Plain holder of three public string fields, each null until assigned.
 */
package io.agora.vlive.protocol.model.model;

public class GiftUser {
    public String talnevia;    // 头像
    public String userId;
    public String nickname;
}
