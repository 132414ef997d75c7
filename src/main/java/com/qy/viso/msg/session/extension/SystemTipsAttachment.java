/*
 * Carries one system-tip message whose payload layout depends on an integer type code. The code
 * passed to the constructor is kept in tipsType, and it picks the keys that packData writes and
 * parseData reads. parseData first reads ext for every type, then reads the keys that belong to
 * the matching code. Each read is wrapped so that a bad key is logged and parsing carries on.
 * packData handles far fewer codes than parseData, so many fields are only ever filled by parsing
 * or by setters. Because fields are shared across codes, which getters hold meaningful values
 * depends on getTipsType.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.qy.viso.common.bean.RoomLevelUpTips;
import com.qy.viso.common.bean.UpgradeGirlFunction;
import com.qy.viso.common.bean.WeekStar;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统提示
 */


public class SystemTipsAttachment extends CustomAttachment {
    /**
     * Selects the branch taken in both packData and parseData.
     */
    private int tipsType;

    /**
     * Filled and packed only for type 201, together with the three fields below. Each of the four
     * is read in its own try, so one bad key does not stop the others.
     */
    private int _mycoin;   // 我的余额
    private int _mybean;       //我的豆币
    private int _mysex;    // 我的性别
    private int _mygold;
    /**
     * Integer target id read for types 202, 203, 205, 206, 207, 216, 227, 228, 229 and 232.
     * packData writes it back only for 202, 203, 205, 206, 207 and 216.
     */
    private int tuid;
    /**
     * Read for types 203, 227 and 234, but never written by packData.
     */
    private String rt_id;
    /**
     * Built only for type 227. parseData replaces it with a new list, which is empty when the
     * payload array is absent or empty.
     */
    private List<String> rate_tag;
    /**
     * Read by far more codes than any other field. packData writes it only for 203, 205, 210 and
     * 216.
     */
    private String msg;
    /**
     * Read only for type 32.
     */
    private int timeout;
    /**
     * title, content and url form the payload of type 217 in both directions.
     */
    private String title;
    /**
     * mask and succ travel with level and url for type 208, both when packing and when parsing.
     */
    private String mask;
    private String succ;
    /**
     * Parsed for types 208, 209, 217, 516 and 555, and packed for 208, 209 and 217.
     */
    private String url;
    /**
     * btn1 and btn2 are read only for type 555 and are never packed.
     */
    private String btn1;
    private String btn2;
    /**
     * For type 213 the whole payload object, not a nested key, is mapped onto WeekStar with Gson.
     * levelUp below is filled the same way for type 212.
     */
    private WeekStar weekStar;
    private RoomLevelUpTips levelUp;
    private String content;
    /**
     * Used by type 209 only. It is parsed with Gson from the nested _function object, while
     * packData puts the object itself into the map.
     */
    private UpgradeGirlFunction _function;
    /**
     * Read with getIntValue for 218 and 219, so an absent key yields 0 instead of throwing. count
     * is read the same way for 220 but is never packed.
     */
    private int id;
    private int count;

    /**
     * Read for 223 and 224 from the key roomid, and for 510 from the key roomId.
     */
    private String roomid;
    /**
     * Read only for type 225.
     */
    private String roomtoken;
    /**
     * String id read for types 223, 234, 32 and 2002. Unlike tuid, it is never packed.
     */
    private String uid;
    /**
     * Filled for 234 and 2002 from the payload key type, not avChatType.
     */
    private int avChatType;

    /**
     * Read for types 223 and 510.
     */
    private String  talnevia;

    /**
     * tappface and time are read for 234 and 2002. from_type is read only for 234.
     */
    private String tappface;
    private String from_type;

    /**
     * Read from a different key per type: nickname for 223 and 2002, name for 510, and nick for
     * 32.
     */
    private String nickname;

    /**
     * sex, age and rtmp are read only for type 223.
     */
    private int sex;

    private String rtmp;
    /**
     * Read for 208, 209 and 32, and packed for 208 and 209.
     */
    private int level;
    private int age;
    private long time;
    /**
     * code and codeExt are read only for type 203. Each read is guarded by a null check.
     */
    private int code;
    private int codeExt;

    /**
     * uri_type and uri_param are read only for type 232.
     */
    private String uri_type;
    private String uri_param; //参数

    /**
     * Read for every type. It keeps its previous value (0 for a new object) when the payload has
     * no ext key.
     */
    private int ext;

    /**
     * Returns the same field as getAvChatType.
     */
    public int getAVChatType() {
        return avChatType;
    }

    /**
     * The code goes both to the superclass and to tipsType, and nothing checks it. An unknown code
     * gives an object that parses only ext and packs to an empty JSON object.
     */
    public SystemTipsAttachment(int tipsType) {
        super(tipsType);
        this.tipsType = tipsType;
    }

    public int getAge() {
        return age;
    }

    public String getTalnevia() {
        return talnevia;
    }

    public int getAvChatType() {
        return avChatType;
    }

    public String getBtn1() {
        return btn1;
    }

    public String getBtn2() {
        return btn2;
    }

    public int getCode() {
        return code;
    }

    public int getCodeExt() {
        return codeExt;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public int getExt() {
        return ext;
    }

    public String getFrom_type() {
        return from_type;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public RoomLevelUpTips getLevelUp() {
        return levelUp;
    }

    public String getMask() {
        return mask;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    public List<String> getRate_tag() {
        return rate_tag;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getRoomtoken() {
        return roomtoken;
    }

    public String getRt_id() {
        return rt_id;
    }

    public String getRtmp() {
        return rtmp;
    }

    public int getSex() {
        return sex;
    }

    public String getSucc() {
        return succ;
    }

    public String getTappface() {
        return tappface;
    }

    public long getTime() {
        return time;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getTipsType() {
        return tipsType;
    }

    public String getTitle() {
        return title;
    }

    public int getTuid() {
        return tuid;
    }

    public String getUid() {
        return uid;
    }

    public String getUri_param() {
        return uri_param;
    }

    public String getUri_type() {
        return uri_type;
    }

    public String getUrl() {
        return url;
    }

    public WeekStar getWeekStar() {
        return weekStar;
    }

    public UpgradeGirlFunction get_function() {
        return _function;
    }

    public int get_mybean() {
        return _mybean;
    }

    public int get_mycoin() {
        return _mycoin;
    }

    public int get_mygold() {
        return _mygold;
    }

    public int get_mysex() {
        return _mysex;
    }

    /**
     * Writes the current type's fields into a new JSONObject. Every code from 220 upward, and 32,
     * 33, 555, 666, 2001 and 2002, packs to an empty object even though parseData reads fields for
     * them. The shared branch for 212 to 215 also writes nothing, so levelUp, weekStar and the 214
     * msg are not carried.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        if (this.tipsType == 201) {
            data.put("_mycoin", _mycoin);
            data.put("_mybean", _mybean);
            data.put("_mysex", _mysex);
            data.put("_mygold", _mygold);
        } else if (this.tipsType == 202) {
            data.put("tuid", tuid);
        } else if (this.tipsType == 203) {
            // rt_id, though parseData reads it for this type, is not written here.
            data.put("tuid", tuid);
            data.put("msg", msg);
            data.put("code", code);
            data.put("codeExt", codeExt);
        } else if (this.tipsType == 205) {
            data.put("tuid", tuid);
            data.put("msg", msg);
        } else if (this.tipsType == 206) {
            data.put("tuid", tuid);
        } else if (this.tipsType == 207) {
            data.put("tuid", tuid);
        } else if (this.tipsType == 208) {
            data.put("level", level);
            data.put("mask", mask);
            data.put("succ", succ);
            data.put("url", url);
        } else if (this.tipsType == 209) {
            data.put("level", level);
            data.put("_function", _function);
            data.put("url", url);
        } else if (this.tipsType == 210) {
            data.put("msg", msg);
        } else if (this.tipsType == 213 || this.tipsType == 212 || this.tipsType == 214 || this.tipsType == 215) {
            // 这几种提示无需打包数据
        } else if (this.tipsType == 216) {
            data.put("msg", msg);
            data.put("tuid", tuid);
        } else if (this.tipsType == 217) {
            data.put("title", title);
            data.put("content", content);
            data.put("url", url);
        } else if (this.tipsType == 218) {
            // Types 218 and 219 pack identically.
            data.put("id", id);
        } else if (this.tipsType == 219) {
            data.put("id", id);
        }
        // The object is empty when the type matches none of the branches.
        return data;
    }

    /**
     * Fills fields from a received payload. Every access to data sits inside a try whose catch
     * logs through Logger and carries on, so a bad key never aborts the whole parse.
     */
    @Override
    protected void parseData(JSONObject data) {
        // ext is read in its own try before the type check. It is therefore set for every type,
        // and a failure here does not stop the type-specific reads.
        try {
            Integer extInteger = data.getInteger("ext");
            if (extInteger != null) {
                this.ext = extInteger;
            }
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
        if (this.tipsType == 201) {
            try {
                // getInteger returns a boxed Integer. When the key is absent, unboxing into the
                // int field throws, the catch logs it, and the field keeps its old value.
                this._mycoin = data.getInteger("_mycoin");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this._mybean = data.getInteger("_mybean");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this._mysex = data.getInteger("_mysex");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this._mygold = data.getInteger("_mygold");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 202) {
            try {
                this.tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 203) {
            // One try covers both reads, so a missing tuid also skips rt_id.
            try {
                this.tuid = data.getInteger("tuid");
                this.rt_id = data.getString("rt_id");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                // getString returns null for an absent key, so msg is overwritten with null rather
                // than kept. The int fields above behave differently.
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                // The null check avoids the unboxing exception, so an absent code is skipped
                // silently rather than logged.
                if (data.getInteger("code") != null) {
                    this.code = data.getInteger("code");
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                if (data.getInteger("codeExt") != null) {
                    this.codeExt = data.getInteger("codeExt");
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 205) {
            try {
                this.tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 206) {
            try {
                this.tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 207) {
            try {
                this.tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 208) {
            try {
                this.level = data.getInteger("level");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.mask = data.getString("mask");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.succ = data.getString("succ");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.url = data.getString("url");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 209) {
            try {
                this.level = data.getInteger("level");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                // getJSONObject returns null for an absent key, which makes toJSONString throw;
                // the catch then keeps the previous _function.
                this._function = new Gson().fromJson(data.getJSONObject("_function").toJSONString(), UpgradeGirlFunction.class);
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.url = data.getString("url");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 210) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 212) {
            try {
                // The entire payload, including ext and any other top-level keys, goes to Gson.
                // RoomLevelUpTips therefore takes its values from top-level keys.
                this.levelUp = new Gson().fromJson(data.toJSONString(), RoomLevelUpTips.class);
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 213) {
            try {
                this.weekStar = new Gson().fromJson(data.toJSONString(), WeekStar.class);
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 214) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 215) {
            // 无需解析
        } else if (this.tipsType == 216) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 217) {
            try {
                this.title = data.getString("title");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.content = data.getString("content");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            try {
                this.url = data.getString("url");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 218) {
            try {
                // getIntValue yields 0 for an absent key, so id is reset to 0 rather than kept,
                // unlike the getInteger reads.
                this.id = data.getIntValue("id");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 219) {
            try {
                this.id = data.getIntValue("id");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 220) {
            try {
                this.count = data.getIntValue("count");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 221) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 223) {
            try {
                this.roomid = data.getString("roomid");
                this.uid = data.getString("uid");
                this.talnevia = data.getString("talnevia");
                this.nickname = data.getString("nickname");
                // If sex or age is missing, unboxing throws here and msg and rtmp are never read.
                // roomid, uid, talnevia and nickname, already assigned, stay set.
                this.sex = data.getInteger("sex");
                this.age = data.getInteger("age");
                this.msg = data.getString("msg");
                this.rtmp = data.getString("rtmp");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 224) {
            try {
                this.roomid = data.getString("roomid");
                // Both reads are getString, so absent keys become null without an exception.
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 225) {
            try {
                this.roomtoken = data.getString("roomtoken");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 226) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 227) {
            try {
                this.tuid = data.getInteger("tuid");
                this.rt_id = data.getString("rt_id");
                // rate_tag is replaced only after tuid and rt_id are read without error. A failure
                // there keeps the previous list.
                JSONArray objs = data.getJSONArray("rate_tag");
                rate_tag = new ArrayList<>();
                if (objs != null && objs.size() > 0) {
                    for (Object obj : objs) {
                        // Each element is cast to String. A non-string element throws
                        // ClassCastException and leaves the list holding only the elements added
                        // before it.
                        rate_tag.add((String) obj);
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 228) {
            try {
                this.msg = data.getString("msg");
                // msg is assigned before tuid, so a missing tuid still leaves msg filled.
                this.tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 229) {
            try {
                this.tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 231) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 500) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 501) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 502) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 503) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 504) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 506) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 511) {
            // Branches are equality tests, so their order (511 before 507, 515 before 514, 232
            // after 516) does not change which one runs.
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 507) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 508) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 509) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 510) {
            try {
                // This type's keys differ from the field names: roomId fills roomid and name fills
                // nickname.
                this.roomid = data.getString("roomId");
                this.nickname = data.getString("name");
                this.talnevia = data.getString("talnevia");
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 512) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 513) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 515) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 514) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 517) {
            try {
                this.msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 516) {
            try {
                this.msg = data.getString("msg");
                this.url = data.getString("url");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 232) {
            try {
                // tuid is unboxed first, so a missing tuid leaves msg, uri_type and uri_param
                // unread.
                this.tuid  = data.getInteger("tuid");
                this.msg  = data.getString("msg");
                this.uri_type  = data.getString("uri_type");
                this.uri_param  = data.getString("uri_param");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 234) {
            try {
                // Read first, so a missing type throws on unboxing and skips every later field in
                // this block.
                this.avChatType  = data.getInteger("type");
                this.uid  = data.getString("uid");
                this.rt_id  = data.getString("rt_id");
                this.from_type  = data.getString("from_type");
                this.tappface  = data.getString("tappface");
                // getLong returns a boxed Long, so an absent time throws on unboxing. As the last
                // read, it loses only time.
                this.time  = data.getLong("time");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }else if (this.tipsType == 32) {
            try {
                this.uid  = data.getString("uid");
                // level and timeout are unboxed, so a missing level skips msg and timeout. A
                // missing timeout loses only timeout.
                this.nickname  = data.getString("nick");
                this.level  = data.getInteger("level");
                this.msg  = data.getString("msg");
                this.timeout  = data.getInteger("timeout");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }else if (this.tipsType == 33) {
            try {
                this.msg  = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 2001) {
            try {
                this.msg  = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        } else if (this.tipsType == 666) {
            try {
                this.msg  = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }else if (this.tipsType == 2002) {
            try {
                // Same unboxing rule as type 234: a missing type leaves uid, tappface, nickname
                // and time unread.
                this.avChatType  = data.getInteger("type");
                this.uid  = data.getString("uid");
                this.tappface  = data.getString("tappface");
                this.nickname  = data.getString("nickname");
                this.time  = data.getLong("time");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }else if (this.tipsType == 555) {
            try {
                // All four are strings, so each absent key simply sets its field to null.
                this.msg  = data.getString("msg");
                this.url  = data.getString("url");
                this.btn1  = data.getString("btn1");
                this.btn2  = data.getString("btn2");
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setTalnevia(String talnevia) {
        this.talnevia = talnevia;
    }

    public void setAvChatType(int avChatType) {
        this.avChatType = avChatType;
    }

    public void setBtn1(String btn1) {
        this.btn1 = btn1;
    }

    public void setBtn2(String btn2) {
        this.btn2 = btn2;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCodeExt(int codeExt) {
        this.codeExt = codeExt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelUp(RoomLevelUpTips levelUp) {
        this.levelUp = levelUp;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stores the given list as is. A later parseData for type 227 replaces it rather than
     * appending to it.
     */
    public void setRate_tag(List<String> rate_tag) {
        this.rate_tag = rate_tag;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setRoomtoken(String roomtoken) {
        this.roomtoken = roomtoken;
    }

    public void setRt_id(String rt_id) {
        this.rt_id = rt_id;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSucc(String succ) {
        this.succ = succ;
    }

    public void setTappface(String tappface) {
        this.tappface = tappface;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Changes which branch later packData and parseData calls take, but only in this class. The
     * value passed to the superclass constructor is not touched.
     */
    public void setTipsType(int tipsType) {
        this.tipsType = tipsType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTuid(int tuid) {
        this.tuid = tuid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUri_param(String uri_param) {
        this.uri_param = uri_param;
    }

    public void setUri_type(String uri_type) {
        this.uri_type = uri_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeekStar(WeekStar weekStar) {
        this.weekStar = weekStar;
    }

    public void set_function(UpgradeGirlFunction _function) {
        this._function = _function;
    }

    public void set_mybean(int _mybean) {
        this._mybean = _mybean;
    }

    public void set_mycoin(int _mycoin) {
        this._mycoin = _mycoin;
    }

    public void set_mygold(int _mygold) {
        this._mygold = _mygold;
    }

    public void set_mysex(int _mysex) {
        this._mysex = _mysex;
    }

    /**
     * True only when ext is exactly 2. An ext of 3 or 6 gives false, because this is an equality
     * test, not a bit test.
     */
    public boolean shouldAutoOpenFirstGame() {
        return ext == 0x2;
    }

    /**
     * Lists every field except btn1 and btn2. String fields are wrapped in single quotes and null
     * values print as null.
     */
    @Override
    public String toString() {
        return "SystemTipsAttachment{" +
                "tipsType=" + tipsType +
                ", _mycoin=" + _mycoin +
                ", _mybean=" + _mybean +
                ", _mysex=" + _mysex +
                ", _mygold=" + _mygold +
                ", tuid=" + tuid +
                ", rt_id='" + rt_id + '\'' +
                ", rate_tag=" + rate_tag +
                ", msg='" + msg + '\'' +
                ", timeout=" + timeout +
                ", title='" + title + '\'' +
                ", mask='" + mask + '\'' +
                ", succ='" + succ + '\'' +
                ", url='" + url + '\'' +
                ", weekStar=" + weekStar +
                ", levelUp=" + levelUp +
                ", content='" + content + '\'' +
                ", _function=" + _function +
                ", id=" + id +
                ", count=" + count +
                ", roomid='" + roomid + '\'' +
                ", roomtoken='" + roomtoken + '\'' +
                ", uid='" + uid + '\'' +
                ", avChatType=" + avChatType +
                ", talnevia='" + talnevia + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", level=" + level +
                ", age=" + age +
                ", time=" + time +
                ", code=" + code +
                ", codeExt=" + codeExt +
                ", rtmp='" + rtmp + '\'' +
                ", from_type='" + from_type + '\'' +
                ", tappface='" + tappface + '\'' +
                ", uri_type='" + uri_type + '\'' +
                ", uri_param='" + uri_param + '\'' +
                ", ext=" + ext +
                '}';
    }
}
