/*
 * Binds each RoomInfo to a live room list row: name, owner flag, avatar, room type and PK badges,
 * a user count with an animated voice icon, up to six host avatars and a game icon. Each toggled
 * view is set in both branches because BaseQuickAdapter reuses rows, and a value left unset would
 * show an earlier room's state. The game icon block comes last because it returns early when the
 * game id has no GameInfo.
 */
package com.qy.viso.live.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.common.ui.imageview.HeadImageView
import com.netease.nim.uikit.common.util.string.StringUtil
import com.qy.viso.R
import com.qy.viso.common.bean.GameInfo
import io.agora.vlive.protocol.model.model.RoomInfo
import io.agora.vlive.ui.components.VoiceIndicateGifView
import io.agora.vlive.utils.UserUtil

class RoomListV2Adapter : BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.item_live_room) {
    override fun convert(helper: BaseViewHolder, item: RoomInfo) {
        // An empty room name falls back to the first host's nickname when hosts exist. Otherwise
        // the empty name is still set, which clears the recycled row's text.
        if(StringUtil.isEmpty(item.roomName)){
            if(item.hosts != null){
                if(item.hosts.isNotEmpty()){
                    helper!!.setText(R.id.live_room_list_item_room_name, item.hosts.first().nickname);
                }else{
                    helper!!.setText(R.id.live_room_list_item_room_name, item.roomName);
                }
            }else{
                helper!!.setText(R.id.live_room_list_item_room_name, item.roomName);
            }
        }else{
            helper!!.setText(R.id.live_room_list_item_room_name, item.roomName);
        }

        val roomList = helper!!.getView<ImageView>(R.id.info_flag)
        if(StringUtil.isEmpty(item.ownerFlag)){
            roomList.visibility = View.GONE
        }else{
            roomList.visibility = View.VISIBLE
            ImageLoader.loadImageDefault(roomList, item.ownerFlag)
        }

        val roomAvatar = helper!!.getView<ImageView>(R.id.room_avatar)
        if(StringUtil.isEmpty(item.avatar)){
            // Without an avatar URL, a local icon resource chosen from roomId is shown instead.
            roomAvatar.setImageResource(UserUtil.getUserProfileIcon(item.roomId))
        }else{
            ImageLoader.loadImageDefault(roomAvatar, item.avatar)
        }

        var liveIcon = helper!!.getView<ImageView>(R.id.live_icon)
        liveIcon.visibility = if (item.isHome) View.GONE else View.VISIBLE

        var liveIconRes = 0
        // Type 1 gets the party icon, and every other type gets the live icon.
        if (item.type == 1) {
            liveIconRes = R.drawable.icon_list_party
        } else {
            liveIconRes = R.drawable.icon_list_live
        }

        liveIcon.setImageResource(liveIconRes)
        Log.d("RoomListFragment", "xdf get game ID: " + item.gameId)

        // The same variable is reused for the PK badge, which is shown only when isPk is 1.
        liveIcon = helper!!.getView(R.id.live_pk)
        liveIcon.visibility = if (item.isPk == 1) View.VISIBLE else View.GONE

        // 设置房间用户数
        val userCountLabel = helper!!.getView<LinearLayout>(R.id.live_room_count_container)
        val userCountText = helper!!.getView<TextView>(R.id.live_room_list_item_count)
        val voiceIcon = helper!!.getView<VoiceIndicateGifView>(R.id.voice_icon)
        // A positive count starts the voice animation. Zero or less stops and hides it, so
        // recycled rows do not keep animating.
        if (item.currentUsers > 0) {
            userCountLabel.visibility = View.GONE
            userCountText.setText("" + item.currentUsers)
            voiceIcon.visibility = View.VISIBLE
            voiceIcon.start();
        } else {
            userCountLabel.visibility = View.GONE
            voiceIcon.stop();
            voiceIcon.visibility = View.GONE
        }

        val hosts = arrayOf<HeadImageView>(
            helper!!.getView(R.id.host1),
            helper!!.getView(R.id.host2),
            helper!!.getView(R.id.host3),
            helper!!.getView(R.id.host4),
            helper!!.getView(R.id.host5),
            helper!!.getView(R.id.host6)
        )

        var i = 0

        if (item.hosts != null && item.hosts.size > 0) {
            // Hosts beyond the six avatar slots are dropped. Eight hosts fill all six slots; three
            // hosts fill slots 0 to 2 and leave i at 3.
            var hub: Int = item.hosts.size
            if (hub > hosts.size) {
                hub = hosts.size
            }
            for (h in 0 until hub) {
                if(hosts[h] != null){
                    hosts[h].loadAvatar(item.hosts[h].talnevia)
                }
                if(hosts[h] != null){
                    hosts[h].setVisibility(View.VISIBLE)
                }
            }
            i = hub
        }

        // Slots from i onward are hidden, so a row reused from a room with more hosts shows no
        // stale avatars. With no hosts, all six are hidden.
        while (i < hosts.size) {
            if(hosts[i] != null){
                hosts[i]!!.visibility = View.GONE
            }
            i++
        }

        val gameInfo = GameInfo.getGameInfo(item.gameId)
        // An unknown game id hides the icon and ends binding here, so any new binding has to go
        // above this check.
        if (gameInfo == null) {
            helper!!.setVisible(R.id.game_icon, false)
            return
        }

        val gameIcon = helper!!.getView<HeadImageView>(R.id.game_icon)
        // A remote icon URL takes precedence over the bundled resource id.
        if (!StringUtil.isEmpty(gameInfo.icon)) {
            gameIcon.loadAvatar(gameInfo.icon)
        } else {
            gameIcon.setImageResource(gameInfo.iconResId)
        }
        helper!!.setVisible(R.id.game_icon, true)
    }
}
