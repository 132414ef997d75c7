/*
 * Response type extending HttpBaseResponse with a PartyGuidePartyBean payload, exposed only
 * through getData.
 */
package com.qy.viso.main.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public final class PartyGuidePartyResponseBean extends HttpBaseResponse {

    private PartyGuidePartyBean data;

    public final PartyGuidePartyBean getData() {
        return data;
    }
}
