/*
 * Response type extending HttpBaseResponse whose data field holds a RankV3Data, null until filled.
 */
package com.qy.viso.main.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public final class RankV3Response extends HttpBaseResponse {

    private RankV3Data data;

    public final RankV3Data getData() {
        return this.data;
    }
}
