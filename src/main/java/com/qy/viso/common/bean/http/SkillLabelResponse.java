package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.Skill;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Reply of /u/skill/cfg: every skill label a user can pick.
 */
public class SkillLabelResponse extends HttpBaseResponse {
    private List<Skill> data;

    public List<Skill> getData() {
        return data;
    }

    public void setData(List<Skill> data) {
        this.data = data;
    }
}
