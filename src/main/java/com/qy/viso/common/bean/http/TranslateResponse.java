/*
 * Holds the parsed reply of a translation request. HttpBaseResponse supplies the common reply
 * fields, and the nested Translate class carries the single output string.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * Reply of /v1-1/im/msg_trans: the translated text as data.output.
 */
public class TranslateResponse extends HttpBaseResponse {
    private Translate data;

    public Translate getData() {
        // Stays null until setData is called, so callers check it before reading getOutput.
        return data;
    }

    public void setData(Translate data) {
        this.data = data;
    }

    public static class Translate implements Serializable {
        private String output;

        public String getOutput() {
            return output;
        }

        public void setOutput(String output) {
            this.output = output;
        }
    }
}
