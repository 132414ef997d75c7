/*
 * Accepts a typed JSON reply and ignores both success and failure, for requests whose result needs
 * no handling.
 */
package com.qy.viso.me.activity

import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.TypedJsonResponseHandler

class EmptyResponseCallback(c: Class<*>?) : TypedJsonResponseHandler<HttpBaseResponse>(c) {
    override fun onFailure(throwable: Throwable) {
    }

    override fun onSuccess(response: HttpBaseResponse?) {
    }
}
