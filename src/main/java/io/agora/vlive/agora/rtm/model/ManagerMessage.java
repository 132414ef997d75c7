/*
 * Carries a manager change with an int isManager flag and two uid strings.
 */
package io.agora.vlive.agora.rtm.model;

public class ManagerMessage extends AbsRtmMessage {
    public ManagerData data;

    public static class ManagerData {
        public int isManager;
        public String uid;
        public String managerUid;

        @Override
        public String toString() {
            // Prints only isManager; uid and managerUid are left out.
            return "isManageer: " + isManager;
        }
    }
}
