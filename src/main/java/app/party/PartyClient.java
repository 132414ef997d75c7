/*
 * Implements the Client interface by sending the room and seat requests as HTTP POSTs to
 * /live/party endpoints and passing each outcome to every registered ClientProxyListener. Each
 * implemented request method starts from the map AppUtils.buildAuthParams returns, adds its own
 * fields, and posts through HttpRestClient with an anonymous JsonResponseHandler built for the
 * expected response class. That handler's onSuccess casts the parsed object and calls
 * handleResponse. handleResponse treats code 1 as success and a null body or any other code as an
 * error, while onFailure reports transport failures. The listener list is the only shared state,
 * and it is read when a callback runs, not when the request is sent.
 */
package app.party;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;

import io.agora.vlive.protocol.Client;
import io.agora.vlive.protocol.ClientProxyListener;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.BooleanResponse;
import io.agora.vlive.protocol.model.response.CreateRoomResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.LeaveRoomResponse;
import io.agora.vlive.protocol.model.response.ModifyUserStateResponse;
import io.agora.vlive.protocol.model.response.RoomListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

public class PartyClient implements Client {
    private final static String TAG = "a";

    /**
     * Raw list of listeners; every callback loop casts each element back to ClientProxyListener,
     * so only registerProxyListener should add to it, or the casts throw ClassCastException. The
     * loops walk this live list, so a listener that registers or removes a listener inside its own
     * callback changes it mid-iteration, and the ArrayList iterator rejects that with
     * ConcurrentModificationException.
     */
    private List proxyListeners = new ArrayList();

    @Override
    public void createUser(long sessionId, String APIKey) {

    }

    @Override
    public void createRoom(long sessionId, String token, String roomName, int classificationId, String extra) {
        Log.d(TAG, "xdf createRoom");
        // Adds roomName and puts the extra argument under the key avatar; AppUtils.textParams then
        // turns the map into the RequestParams body of the POST.
        Map param = AppUtils.buildAuthParams();
        param.put("roomName", roomName);
        param.put("avatar", extra);
        // The post returns at once and createRoom reports nothing itself; the result arrives later
        // in one of the handler callbacks below.
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/create_room"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(CreateRoomResponse.class) {
                    // The null and code checks run inside the loop, so every registered listener
                    // gets the same single callback, and with no listeners the response is
                    // dropped. Code 1 is the only success value: a response with code 0 and msg
                    // "full" becomes onResponseError(8, 0, "full") on each listener, while a null
                    // body becomes onResponseError(8, -2, ...).
                    public void handleResponse(CreateRoomResponse response) {
                        // Because the list is read here rather than at request time, a listener
                        // registered after createRoom was called is still notified, and one
                        // removed in the meantime is not.
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        8,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                                proxyListener.onCreateRoomResponse(response);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        8,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    // Failure path of JsonResponseHandler: reports -1, distinct from the -2 used
                    // for a null body. t.getMessage() may be null, so listeners can receive a null
                    // message.
                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf createRoom failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    8,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    // The handler was built with CreateRoomResponse.class and this cast assumes
                    // the parsed object has that type; changing one without the other throws
                    // ClassCastException here. A null o passes the cast and reaches the null
                    // branch of handleResponse.
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((CreateRoomResponse) o);
                    }
                });
    }

    @Override
    public void leaveRoom(long sessionId, String token, String roomId) {
        // Delegates with a null reason, so the body carries only the base parameters and roomId.
        leaveRoomWithReason(sessionId, token, roomId, null);
    }

    /**
     * The reason is optional and sent only when non-null. Success goes to onLeaveRoomResponse, and
     * every error path, including onFailure, uses 11 as the first argument.
     */
    public void leaveRoomWithReason(long sessionId, String token, String roomId, String reason) {
        Log.d(TAG, "xdf leaveRoom");
        Map param = AppUtils.buildAuthParams();
        param.put("roomId", roomId);
        if (reason != null) {
            param.put("reason", reason);
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/leave_room"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(LeaveRoomResponse.class) {
                    // Same per-listener dispatch as in createRoom: code 1 reaches
                    // onLeaveRoomResponse, a null body gives -2, and any other code is passed on
                    // with the server's msg.
                    public void handleResponse(LeaveRoomResponse response) {
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        11,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                                proxyListener.onLeaveRoomResponse(response);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        11,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    // As in createRoom, a transport failure reaches each listener as -1 plus the
                    // throwable's message.
                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf leaveRoom failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    11,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast must match the LeaveRoomResponse.class given to the handler
                        // above.
                        handleResponse((LeaveRoomResponse) o);
                    }
                });
    }

    @Override
    public void enterRoom(long sessionId, String token, String roomId) {
        Log.d(TAG, "xdf enterRoom");
        Map param = AppUtils.buildAuthParams();
        // Sends only roomId beyond the base parameters; the room's details come back in the
        // EnterRoomResponse passed to onEnterRoomResponse.
        param.put("roomId", roomId);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/enter_room"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(EnterRoomResponse.class) {
                    // Errors from this request carry 10 as the first argument, both here and in
                    // onFailure.
                    public void handleResponse(EnterRoomResponse response) {
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        10,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                                proxyListener.onEnterRoomResponse(response);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        10,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf enterRoom failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    10,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((EnterRoomResponse) o);
                    }
                });
    }

    @Override
    public void requestAudienceList(long sessionId, String token, String roomId, String uid, int index, int count) {
        Log.d(TAG, "xdf requestAudienceList");
        Map param = AppUtils.buildAuthParams();
        // roomId is the only field added to the body for this request.
        param.put("roomId", roomId);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/user_list"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(AudienceListResponse.class) {
                    // On code 1 the parsed list reaches listeners through onAudienceListResponse;
                    // null bodies and other codes are reported with 12.
                    public void handleResponse(AudienceListResponse response) {
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        12,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                                proxyListener.onAudienceListResponse(response);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        12,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf requestAudienceList failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    12,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast must match the AudienceListResponse.class given to the handler.
                        handleResponse((AudienceListResponse) o);
                    }
                });
    }

    @Override
    public void modifyUserState(String token, String roomId, String uid, int index, int muteAudio, int muteChat) {
        Log.d(TAG, "xdf modifyUserState " + uid + ", audio " + index + ", video " + muteAudio);
        Map param = AppUtils.buildAuthParams();
        param.put("roomId", roomId);
        // The user being changed is sent under modifyUid, separate from whatever buildAuthParams
        // supplies.
        param.put("modifyUid", uid);
        // Integer arguments are stringified with String.valueOf before they go into the map, so 0
        // is sent as "0" and 1 as "1".
        param.put("enableAudio", String.valueOf(index));
        param.put("enableVideo", String.valueOf(muteAudio));
        param.put("enableChat", String.valueOf(muteChat));
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/modify_user"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(ModifyUserStateResponse.class) {
                    // Success is forwarded through onModifyUserStateResponse; errors here and in
                    // onFailure carry 17.
                    public void handleResponse(ModifyUserStateResponse response) {
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        17,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                                proxyListener.onModifyUserStateResponse(response);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        17,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf modifyUserState failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    17,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ModifyUserStateResponse) o);
                    }
                });
    }

    @Override
    public void requestRoomList(long sessionId, String token, String roomName, int index, int count, Integer classificationId) {
        Log.d(TAG, "xdf requestRoomList");
        // Posts the base parameters from buildAuthParams with nothing added.
        HashMap param = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/room_list"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(RoomListResponse.class) {
                    // A successful list reaches listeners through onRoomListResponse; errors carry
                    // 9.
                    public void handleResponse(RoomListResponse response) {
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        9,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                                proxyListener.onRoomListResponse(response);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        9,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf requestRoomList failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    9,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((RoomListResponse) o);
                    }
                });
    }

    @Override
    public void modifySeatState(String token, String roomId, int index, int state) {
        Log.d(TAG, "xdf modifySeatState: " + index + ", state: " + state);
        Map param = AppUtils.buildAuthParams();
        param.put("roomId", roomId);
        // The seat index goes under the key no and the new state under state, both as decimal
        // strings; index 2 with state 1 sends no=2 and state=1.
        param.put("no", String.valueOf(index));
        param.put("state", String.valueOf(state));
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/modify_seat_state"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(BooleanResponse.class) {
                    // On code 1 this handler only logs and calls no listener method, so listeners
                    // hear from this request only when it fails: a null body gives -2, any other
                    // code comes with the server's msg, and all use 17.
                    public void handleResponse(BooleanResponse response) {
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        17,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        17,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf requestAudienceList failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    17,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast must match the BooleanResponse.class given to the handler.
                        handleResponse((BooleanResponse) o);
                    }
                });
    }

    @Override
    public void requestSeatInteraction(String token, String roomId, String uid, int index, int type) {
        Log.d(TAG, "xdf requestSeatInteraction: " + index + ", user: " + uid + ", type: " + type);
        Map param = AppUtils.buildAuthParams();
        param.put("roomId", roomId);
        // The target user goes under seatUid and the seat index under no. The type argument is
        // sent under type, and both ints are stringified with String.valueOf.
        param.put("seatUid", uid);
        param.put("no", String.valueOf(index));
        param.put("type", String.valueOf(type));
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/seat_event"),
                new RequestParams(AppUtils.textParams(param)),
                new JsonResponseHandler(BooleanResponse.class) {
                    // Errors from this request, here and in onFailure, carry 19 as the first
                    // argument.
                    public void handleResponse(BooleanResponse response) {
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            if (response == null) {
                                proxyListener.onResponseError(
                                        19,
                                        -2,
                                        "Response content is null");
                            } else if (response.code == 1) {
                                Log.d(TAG, "xdf response code " + response.code);
                                // The success callback is built from the request's own uid, index
                                // and type, captured from the enclosing method, plus the constant
                                // 1L. Nothing is read from the BooleanResponse beyond its code.
                                proxyListener.onSeatInteractionResponse(
                                        1L, uid, index, type);
                            } else {
                                Log.d(TAG, "xdf response error " + response.code);
                                proxyListener.onResponseError(
                                        19,
                                        response.code,
                                        response.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "xdf requestSeatInteraction failed");
                        for (Object pair : proxyListeners) {
                            ClientProxyListener proxyListener = (ClientProxyListener) pair;
                            proxyListener.onResponseError(
                                    19,
                                    -1,
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BooleanResponse) o);
                    }
                });
    }

    @Override
    public void registerProxyListener(ClientProxyListener proxyListener) {
        // contains uses equals, so a listener already present is not added again and gets exactly
        // one callback per response.
        if (!proxyListeners.contains(proxyListener)) {
            proxyListeners.add(proxyListener);
        }
    }

    @Override
    public void removeProxyListener(ClientProxyListener proxyListener) {
        // Removes the first element equal to the argument, and removing an unregistered listener
        // changes nothing. A request already in flight notifies whoever is in the list when its
        // callback runs, so a listener removed before then is skipped.
        proxyListeners.remove(proxyListener);
    }

    @Override
    public void login(long sessionId, String APIKey) {

    }

    @Override
    public void refreshToken(long sessionId, String APIKey, String token) {

    }

    @Override
    public void requestSeatState(long sessionId, String APIKey, String roomId) {

    }

    @Override
    public void requestGiftList(long sessionId) {

    }

    @Override
    public void requestMusicList(long sessionId) {

    }

    @Override
    public void giftRank(long sessionId, String APIKey) {

    }

    @Override
    public void sendGift(long sessionId, String APIKey, String toUid, int giftId, int quantity) {

    }
}
