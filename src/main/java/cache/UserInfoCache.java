/*
 * Holds one shared instance with seven id lists. Each setter stores a new copy of the list it is
 * given, so later changes to the caller's list do not reach the cache, while each getter returns
 * the stored list itself. Every second setter and getter is an alias that delegates to or reads
 * the same field, so the copying rule lives in the setters that call copy.
 */
package cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's profile choices as id lists, kept in memory so that the choice screens
 * open with the current selection: where they live, spoken languages, skills, the three tag
 * groups (sports, foods, music) and occupation.
 */
public class UserInfoCache {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final UserInfoCache INSTANCE = new UserInfoCache();

    /**
     * The lists start empty and are never null afterwards, because copy turns a null argument into
     * an empty list.
     */
    private List liveLocation = new ArrayList();
    private List languages = new ArrayList();
    private List skills = new ArrayList();
    private List sports = new ArrayList();
    private List foods = new ArrayList();
    private List musics = new ArrayList();
    private List occupations = new ArrayList();

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * Shallow copy: the ids themselves are shared with the caller's list.
     */
    private static List copy(List list) {
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    /**
     * Returns the stored list, not a copy, so a caller that edits it edits the cache.
     */
    public List getLiveLocation() {
        return liveLocation;
    }

    public void setLiveLocation(List ids) {
        liveLocation = copy(ids);
    }

    public List getLiveLocationKeys() {
        return liveLocation;
    }

    public void setLiveLocationKeys(List ids) {
        setLiveLocation(ids);
    }

    public List getLanguages() {
        return languages;
    }

    public void setLanguages(List ids) {
        languages = copy(ids);
    }

    public List getSpeakLangKeys() {
        return languages;
    }

    public void setSpeakLangKeys(List ids) {
        setLanguages(ids);
    }

    public List getSkills() {
        return skills;
    }

    public void setSkills(List ids) {
        skills = copy(ids);
    }

    public List getSkillKeys() {
        return skills;
    }

    public void setSkillKeys(List ids) {
        setSkills(ids);
    }

    /** Tag group 1. */
    public List getSports() {
        return sports;
    }

    /**
     * Stores the list that getSports returns.
     */
    public void setTagsClass1(List ids) {
        sports = copy(ids);
    }

    public void setFirstTagGroup(List ids) {
        setTagsClass1(ids);
    }

    /** Tag group 2. */
    public List getFoods() {
        return foods;
    }

    /**
     * Stores the list that getFoods returns.
     */
    public void setTagsClass2(List ids) {
        foods = copy(ids);
    }

    public void setSecondTagGroup(List ids) {
        setTagsClass2(ids);
    }

    /** Tag group 3. */
    public List getMusics() {
        return musics;
    }

    /**
     * Stores the list that getMusics returns.
     */
    public void setTagsClass3(List ids) {
        musics = copy(ids);
    }

    public void setThirdTagGroup(List ids) {
        setTagsClass3(ids);
    }

    public List getOccupations() {
        return occupations;
    }

    /**
     * Stores the list that getOccupations and getTradeIdList return.
     */
    public void setTradeIds(List ids) {
        occupations = copy(ids);
    }

    public List getTradeIdList() {
        return occupations;
    }

    public void setTradeIdList(List ids) {
        setTradeIds(ids);
    }
}
