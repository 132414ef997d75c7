/*
 * Holds one PKRule of seven text fields covering play intro, punishment, descriptions, task texts
 * and a task URL string; toString lists all seven.
 */
package io.agora.vlive.protocol.model.response;

public class PKRuleResponse extends Response {
    /**
     * As a non-static inner class, a PKRule built in Java code needs an enclosing PKRuleResponse
     * instance.
     */
    public class PKRule {
        public String playIntr;
        public String playPunishment;
        public String playDesc;
        public String playSubDesc;
        public String taskDesc;
        public String taskSubDesc;
        public String taskUrl;

        @Override
        public String toString() {
            return "PKRule{" +
                    "playIntr='" + playIntr + '\'' +
                    ", playPunishment='" + playPunishment + '\'' +
                    ", playDesc='" + playDesc + '\'' +
                    ", playSubDesc='" + playSubDesc + '\'' +
                    ", taskDesc='" + taskDesc + '\'' +
                    ", taskSubDesc='" + taskSubDesc + '\'' +
                    ", taskUrl='" + taskUrl + '\'' +
                    '}';
        }
    }

    public PKRule data;
}
