/*
 * Carries an authentication payload and turns its failure details into a FailureAction. Gson fills
 * reason_schema_version through SchemaVersionAdapter, which reduces any value to 1 or -1, and
 * fills failure through FailureAdapter, which builds a Failure or yields null. getFailureAction
 * then reads reason, the normalised version and failure.next_action in a fixed order to pick the
 * action.
 */
package com.qy.viso.common.bean.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;

public class TalneviaAuthResponse extends HttpBaseResponse {
    private TalneviaAuthData data;

    public TalneviaAuthData getData() {
        return data;
    }

    public void setData(TalneviaAuthData data) {
        this.data = data;
    }

    /**
     * NONE is returned both when there is no failure and for any failure getFailureAction does not
     * recognise.
     */
    public enum FailureAction {
        NONE,
        REPLACE_AVATAR,
        RETRY_RECORDING,
        MANUAL_REVIEW,
        RETRY_LATER
    }

    public static class TalneviaAuthData implements Serializable {
        private String talnevia_img;  //头像照片
        private String realPerson_img; //打招呼照片
        private int reason;//认证流程错误码
        /**
         * Has no setter; only the adapter fills it, always with 1 or -1, and it stays null when
         * the key is missing.
         */
        @JsonAdapter(SchemaVersionAdapter.class)
        private Integer reason_schema_version;
        @JsonAdapter(FailureAdapter.class)
        private Failure failure;

        public String getTalnevia_img() {
            return talnevia_img;
        }

        public Failure getFailure() {
            return failure;
        }

        /**
         * Checks run in order: reason 1 or 2, or no failure, gives NONE; a version that is set and
         * is not 1 gives NONE, while a null version is accepted; then next_action is matched
         * exactly and case-sensitively. For example reason 5, a null version and next_action
         * "retry_later" give RETRY_LATER, the same with version -1 gives NONE, and "Retry_Later"
         * gives NONE.
         */
        public FailureAction getFailureAction() {
            if (reason == 1 || reason == 2 || failure == null) {
                return FailureAction.NONE;
            }
            // The null test must come first, because comparing a null Integer with 1 would unbox
            // it and throw NullPointerException.
            if (reason_schema_version != null && reason_schema_version != 1) {
                return FailureAction.NONE;
            }
            if ("replace_avatar".equals(failure.next_action)) {
                return FailureAction.REPLACE_AVATAR;
            }
            if ("retry_recording".equals(failure.next_action)) {
                return FailureAction.RETRY_RECORDING;
            }
            if ("manual_review".equals(failure.next_action)) {
                return FailureAction.MANUAL_REVIEW;
            }
            if ("retry_later".equals(failure.next_action)) {
                return FailureAction.RETRY_LATER;
            }
            return FailureAction.NONE;
        }

        public String getRealPerson_img() {
            return realPerson_img;
        }

        public int getReason() {
            return reason;
        }

        public Integer getReasonSchemaVersion() {
            return reason_schema_version;
        }

        public void setTalnevia_img(String talnevia_img) {
            this.talnevia_img = talnevia_img;
        }

        public void setRealPerson_img(String realPerson_img) {
            this.realPerson_img = realPerson_img;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }
    }

    public static class SchemaVersionAdapter implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonPrimitive()) {
                if (json.getAsJsonPrimitive().isString()) {
                    // A string counts only when it is exactly "1"; "1.0" or " 1" gives -1.
                    return "1".equals(json.getAsString()) ? 1 : -1;
                }
                if (json.getAsJsonPrimitive().isNumber()) {
                    try {
                        // compareTo ignores scale where BigDecimal.equals does not, so the numbers
                        // 1, 1.0 and 1e0 all map to 1, while 2 or 0.5 map to -1.
                        return new BigDecimal(json.getAsString()).compareTo(BigDecimal.ONE) == 0 ? 1 : -1;
                    } catch (NumberFormatException exception) {
                        return -1;
                    }
                }
            }
            // Booleans, objects and arrays all give -1, so any unexpected shape makes
            // getFailureAction return NONE.
            return -1;
        }
    }

    public static class FailureAdapter implements JsonDeserializer<Failure> {
        @Override
        public Failure deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A non-object failure value yields null, which getFailureAction treats as NONE.
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            Failure failure = new Failure();
            failure.code = stringField(object, "code");
            failure.message = stringField(object, "message");
            failure.next_action = stringField(object, "next_action");
            return failure;
        }

        private String stringField(JsonObject object, String name) {
            JsonElement value = object.get(name);
            // A missing key, JSON null, number or boolean all yield null, so "code": 42 leaves
            // code null rather than "42".
            if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
                return null;
            }
            return value.getAsString();
        }
    }

    /**
     * Has no setters; FailureAdapter writes its private fields directly, which Java allows because
     * both classes are nested in the same top-level class.
     */
    public static class Failure implements Serializable {
        private String code;
        private String message;
        private String next_action;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getNextAction() {
            return next_action;
        }
    }
}
