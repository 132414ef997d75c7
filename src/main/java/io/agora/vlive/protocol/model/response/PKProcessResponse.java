/*
 * Holds an array of PK process steps, each with a status, start time and keep time, plus a delay
 * in seconds that defaults to 5 when not set.
 */
package io.agora.vlive.protocol.model.response;

public class PKProcessResponse extends Response {

    public static class PKProcess {
        public int status;
        public int startTime;
        public int keepTime;

        /**
         * No no-arg constructor is declared, so Java callers must supply all three values.
         */
        public PKProcess(int status, int startTime, int keepTime) {
            this.status = status;
            this.startTime = startTime;
            this.keepTime = keepTime;
        }

        @Override
        public String toString() {
            return "PKProcess{" +
                    "status=" + status +
                    ", startTime=" + startTime +
                    ", keepTime=" + keepTime +
                    '}';
        }
    }

    public static class PKProcessData {
        public PKProcess[] list;
        public int delaySecond = 5;
    }

    public PKProcessData data;
}
