package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.Banner;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Reply of /dialog/banner: the banners of the discover page.
 */
public class BannerResponse extends HttpBaseResponse {
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }

    public void setData(List<Banner> data) {
        this.data = data;
    }
}
