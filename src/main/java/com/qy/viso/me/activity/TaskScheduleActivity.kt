/*
 * Shows a list of profile tasks from the server with a progress bar, opens the screen that
 * completes each task, and lets the user claim a reward once every task is done. onCreate loads
 * the user profile, which sets the current marriage status and fills UserInfoCache, then builds
 * the views. onResume reloads the task list, so changes made on the screens opened from the list
 * show up on return. The check-info reply stores giftUrl, finishedCount and finishMsg, and the
 * claim handler reads them later. A successful claim plays the gift animation when a URL exists,
 * and every claim path ends by calling the money-remind endpoint.
 */
package com.qy.viso.me.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.tools.DoubleUtils
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.qy.viso.R
import com.qy.viso.auth.PersonAuthResultActivity
import com.qy.viso.auth.RePersonAuthActivity
import com.qy.viso.base.activity.BaseActivity
import com.qy.viso.base.view.dialog.DefaultDialog
import com.qy.viso.common.bean.http.HomePageVideoResponse
import com.qy.viso.common.bean.http.TaskScheduleDataBean
import com.qy.viso.common.bean.http.TaskScheduleListBean
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse
import com.qy.viso.common.bean.http.my.UpdateNameResponse
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.me.adapter.TaskScheduleAdapter
import com.qy.viso.me.view.MyProgressBar

import picker.MarriagePicker
import cache.UserInfoCache
import app.util.AppUtils
import app.AppContext

import java.net.URL

/**
 * Task Schedule
 */
class TaskScheduleActivity : BaseActivity() {

    /**
     * Created on the first tap of the marriage item and reused after that.
     */
    private var pickerDialog: MarriagePicker? = null // 婚姻状态弹窗

    /**
     * Built in initViews; each successful check-info reply replaces its data.
     */
    var adapter: TaskScheduleAdapter? = null // 适配器

    /**
     * Made visible by updateProgress when all tasks are done and not yet received; hidden after a
     * successful claim.
     */
    var claimButton: TextView? = null // 领取按钮
    /**
     * Looked up in updateProgress, so it stays null until the first check-info success; the claim
     * handler writes finishMsg into it.
     */
    var messageView: TextView? = null // 消息文本控制器

    var giftAnimation: SVGAImageView? = null // 礼物动画控制器
    val tag = "TaskScheduleActivity" // 标签

    /**
     * Recounted from zero on every check-info success and compared with the list size in
     * updateProgress.
     */
    var finishedCount = 0 // 完成任务数量
    /**
     * Saved by updateProgress so the claim handler can show it after a successful claim.
     */
    var finishMsg = "" // 完成消息
    /**
     * Empty means there is no animation, and a claim goes straight to the money-remind request.
     */
    var giftUrl = "" // 礼物URL
    /**
     * Server marriage key, counted from 1; 0 means the profile has no marriage value.
     */
    var marriageStatus = 0 // 婚姻状态

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_schedule)
        // The reply arrives later on its own, so marriageStatus stays 0 until it does.
        getUserInfo() // 获取用户信息
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start and after returning from any task screen, so progress and the claim
        // button follow the latest server state.
        requestCheckInfo() // 请求检查信息
    }

    // 初始化视图
    fun initViews() {
        // 礼物动画初始化
        giftAnimation = findViewById(R.id.gift_animation)
        giftAnimation?.apply {
            // Removes the last frame once playback stops, so the finished animation does not stay
            // on screen.
            clearsAfterStop = true // 动画结束后清除
            callback = object : SVGACallback {
                override fun onFinished() {
                    // A gift that finishes playing still ends with the money-remind request, the
                    // same as a failed parse or an empty gift URL.
                    requestMoneyRemind() // 请求金额提醒
                }

                override fun onPause() {
                    // 暂停时的回调
                }

                override fun onRepeat() {
                    // 重复时的回调
                }

                override fun onStep(frame: Int, percentage: Double) {
                    // 步骤回调
                }
            }
        }

        // 顶部模块适配
        val viewBar = findViewById<View>(R.id.view_bar)
        val barLayoutParams = viewBar.layoutParams
        // Sizes the spacer to the status bar height so the top content starts below it.
        barLayoutParams.height = ScreenUtil.getStatusBarHeight(this)
        viewBar.layoutParams = barLayoutParams

        // 返回按钮点击事件
        findViewById<ImageView>(R.id.top_back_img).setOnClickListener { finish() }

        // 列表初始化
        val recyclerView = findViewById<RecyclerView>(R.id.recy)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = TaskScheduleAdapter(R.layout.activity_task_schedule_item)
        recyclerView.adapter = adapter

        // 条目点击事件
        adapter?.setOnItemClickListener { baseQuickAdapter, _, position ->
            val taskSchedule = baseQuickAdapter.getItem(position) as TaskScheduleListBean
            when (taskSchedule.name) {
                "realpersonStatus" -> { // 人脸认证
                    startActivity(Intent(this, RePersonAuthActivity::class.java))
                }
                "photo" -> { // 完善资料
                    startActivity(Intent(this, EditUserActivity::class.java))
                }
                "vshow" -> { // 主页视频
                    requestHomePageVideo()
                }
                "marriage" -> { // 婚姻状况
                    if (pickerDialog == null) {
                        pickerDialog = MarriagePicker(this) { pos, text ->
                            updateMarriage(pos, text)
                        }
                    }
                    // Converts the 1-based server key to the picker's 0-based index, e.g. key 2
                    // opens with index 1; an unset status (0) passes -1.
                    pickerDialog?.show(marriageStatus - 1)
                }
                "live_location" -> { // 常住地
                    val intent = Intent(this, UserInfoChoiceAreaActivity::class.java)
                    startActivity(intent)
                }
                "speak_lang" -> { // 会讲的语言
                    val intent = Intent(this, UserInfoChoiceActivity::class.java)
                    intent.putExtra("choiceType", 10011)
                    intent.putExtra("maxChoice", 2)
                    intent.putExtra("class_id", "0")
                    startActivity(intent)
                }
            }
        }

        // 领取奖励
        claimButton = findViewById(R.id.claim_btn)
        claimButton?.setOnClickListener {
            // Sends the claim request; the button only becomes visible after updateProgress sees
            // every task done.
            requestReceiveFinish()
        }
    }

    // 跳转到主页视频
    private fun requestHomePageVideo() {
        // Ignores a second tap that comes too soon, so only one request is sent.
        if (DoubleUtils.isFastDoubleClick()) return // 防止快速点击
        val params = AppUtils.buildAuthParams()
        HttpRestClient.post(ApiDomains.getApiUrl("/account/homePageVideo"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<HomePageVideoResponse>(HomePageVideoResponse::class.java) {
            override fun onFailure(throwable: Throwable) {
                AppUtils.showToast(R.string.fail_to_net)
            }

            override fun onSuccess(response: HttpBaseResponse) {
                val bean = response as HomePageVideoResponse
                // The result is compared through its string form; success also needs data,
                // otherwise the reply falls to the next branches.
                when {
                    (TextUtils.equals("1", bean.result.toString())) && bean.data != null -> {
                        val intent = Intent(this@TaskScheduleActivity, HomePageVideoActivity::class.java)
                        intent.putExtra("data", bean.data)
                        startActivity(intent)
                    }
                    // For this code, shows a dialog that sends the user to verification instead of
                    // opening the video screen.
                    400041 == bean.result -> {
                        val pierDialog = DefaultDialog(this@TaskScheduleActivity)
                        // The dialog can only be closed with its two buttons.
                        pierDialog.setCancelable(false)
                        pierDialog.setCanceledOnTouchOutside(false)
                        pierDialog.addTextContent(bean.msg)
                        pierDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.to_verify)) {
                            // A realpersonverify of 2 opens the result screen; any other value
                            // opens re-authentication with both flags passed along.
                            if (bean.data.realpersonverify == 2) {
                                startActivity(Intent(this@TaskScheduleActivity, PersonAuthResultActivity::class.java))
                            } else {
                                val intent = Intent(this@TaskScheduleActivity, RePersonAuthActivity::class.java)
                                intent.putExtra("realpersoncomplete", bean.data.realpersoncomplete)
                                intent.putExtra("realpersonverify", bean.data.realpersonverify)
                                startActivity(intent)
                            }
                            pierDialog.dismiss()
                        }
                        pierDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel)) {
                            pierDialog.dismiss()
                        }
                        pierDialog.show()
                    }
                    else -> {
                        // Any other result only shows the server message.
                        AppUtils.showMessage(response.msg)
                    }
                }
            }
        })
    }

    // 播放礼物
    private fun playGift(url: String) {
        Log.d(tag, "show gift $url")
        // Shows the view before the download starts; the drawable is set only once parsing
        // completes.
        giftAnimation?.visibility = View.VISIBLE

        val parser = SVGAParser(AppContext.getContext())
        parser.parse(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                giftAnimation?.setImageDrawable(drawable)
                giftAnimation?.startAnimation()
            }

            override fun onError() {
                Log.e(tag, "animation error")
                // A failed download or parse skips the animation but still sends the money-remind
                // request.
                requestMoneyRemind()
            }
        })
    }

    // 请求金额提醒
    private fun requestMoneyRemind() {
        val params = AppUtils.buildAuthParams()
        // Sent without waiting for a result, since EmptyResponseCallback ignores the reply.
        HttpRestClient.post(ApiDomains.getApiUrl("/dialog/moneyRemindNow"), RequestParams(AppUtils.textParams(params)), EmptyResponseCallback(HttpBaseResponse::class.java))
    }

    // 更新婚姻状态
    private fun updateMarriage(position: Int, content: String) {
        // Shows the progress dialog, which each callback dismisses.
        loading()
        val params = AppUtils.buildAuthParams()
        // The picker position counts from 0 and the server value from 1, so picking position 2
        // sends "3".
        params["marriage"] = (position + 1).toString()
        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_marriage"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<UpdateNameResponse>(UpdateNameResponse::class.java) {
            override fun onFailure(throwable: Throwable) {
                dismissProgressDialog()
                AppUtils.showMessage(getString(R.string.fail_to_net))
            }

            override fun onSuccess(response: HttpBaseResponse) {
                dismissProgressDialog()
                if (TextUtils.equals("1", response.result.toString())) {
                    // Stores the new key locally, then reloads the list so the marriage task can
                    // show as done.
                    marriageStatus = position + 1
                    requestCheckInfo()
                } else {
                    AppUtils.showMessage(response.msg)
                }
            }
        })
    }

    // 请求检查信息
    fun requestCheckInfo() {
        val params = AppUtils.buildAuthParams()
        HttpRestClient.post(ApiDomains.getApiUrl("/dialog/checkInfoV2"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<TaskScheduleDataBean>(TaskScheduleDataBean::class.java) {
            override fun onFailure(throwable: Throwable) {
                AppUtils.showMessage(getString(R.string.fail_to_net))
            }

            override fun onSuccess(response: HttpBaseResponse) {
                val taskScheduleDataBean = response as TaskScheduleDataBean
                if (TextUtils.equals("1", taskScheduleDataBean.result.toString())) {
                    // A missing gift URL becomes empty, which sends a later claim straight to the
                    // money-remind request.
                    giftUrl = taskScheduleDataBean.data?.giftUrl ?: ""
                    adapter?.setNewData(taskScheduleDataBean.data?.list)

                    // Reset before counting so repeated reloads do not add up, e.g. five tasks
                    // with three isOk of "1" give 3.
                    finishedCount = 0
                    taskScheduleDataBean.data?.list?.forEach {
                        if (TextUtils.equals(it.isOk, "1")) {
                            finishedCount++
                        }
                    }
                    // A missing list counts as size 0.
                    updateProgress(taskScheduleDataBean.data?.list?.size?:0, taskScheduleDataBean)
                } else {
                    AppUtils.showMessage(taskScheduleDataBean.msg)
                }
            }
        })
    }

    // 更新进度
    fun updateProgress(size: Int, data: TaskScheduleDataBean) {
        val res = this.resources
        finishMsg = data.data?.finishMsg.toString()
        // Looked up on each call; the claim handler reuses this reference.
        messageView = findViewById(R.id.tv_msg)
        // Finished-but-unclaimed means every item has isOk "1" and isReceive is "0", e.g. 5 of 5
        // done shows finishMsg and the claim button.
        if (size == finishedCount && TextUtils.equals(data.data?.isReceive, "0")) {
            // 已完成未领取状态
            messageView?.text = data.data?.finishMsg
            claimButton?.visibility = View.VISIBLE
        } else {
            // In any other state the server's progress message is shown instead.
            messageView?.text = data.data?.message
        }
        // Shows the label followed by the count, e.g. three of five gives the label then "3/5".
        findViewById<TextView>(R.id.tv_progress).text = res.getString(R.string.current_progress) + "" + finishedCount + "/" + size
        // Float division keeps the fraction: 3/5 gives 60. An empty list divides 0 by 0.0, and the
        // NaN result converts to 0.
        findViewById<MyProgressBar>(R.id.pro_lv).progress = (finishedCount / size.toFloat() * 100).toInt()
    }

    // 领取奖励
    fun requestReceiveFinish() {
        val params = AppUtils.buildAuthParams()
        HttpRestClient.post(ApiDomains.getApiUrl("/task/receiveFinishInfoAware"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse::class.java) {
            override fun onFailure(throwable: Throwable) {
                AppUtils.showMessage(getString(R.string.fail_to_net))
            }

            override fun onSuccess(response: HttpBaseResponse?) {
                // Only a success result hides the button and starts the reward flow.
                if (response != null && (TextUtils.equals("1", response.result.toString()))) {
                    // Shows the saved finish message, then plays the gift if a URL exists,
                    // otherwise sends the money-remind request directly.
                    claimButton?.visibility = View.GONE
                    messageView?.text = finishMsg
                    // 播放领取奖励的礼物动画
                    if (giftUrl.isNotEmpty()) playGift(giftUrl) else requestMoneyRemind()
                }
                // The server message is shown for any reply that carries one, whether the claim
                // succeeded or not.
                if (!TextUtils.isEmpty(response?.msg)) {
                    AppUtils.showMessage(response?.msg)
                }
            }
        })
    }

    // 获取用户信息
    fun getUserInfo() {
        val params = AppUtils.buildAuthParams()
        // Adds the device brand to the authenticated parameters.
        params["buildBrand"] = Build.BRAND
        HttpRestClient.post(ApiDomains.getApiUrl("/account/userinfo"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<ToUserRoomInfoResponse>(ToUserRoomInfoResponse::class.java) {
            override fun onFailure(throwable: Throwable) {
                AppUtils.showToast(R.string.fail_to_net)
            }

            override fun onSuccess(response: HttpBaseResponse) {
                if (TextUtils.equals("1", response.result.toString())) {
                    val bean = response as ToUserRoomInfoResponse
                    if (bean.data != null) {
                        val data = bean.data
                        // The marriage key string is converted to an Int, and a missing marriage
                        // gives 0; a key that is not numeric would throw here.
                        marriageStatus = if (data?.marriage == null) { 0 } else { data.marriage.key.toInt() }

                        // 存储用户信息
                        UserInfoCache.getInstance().liveLocationKeys = AppUtils.liveLocationKeys(data) // 常在地
                        // Along with the line above, copies the profile's selections into the
                        // UserInfoCache singleton through AppUtils helpers; tags are handled by
                        // syncTags.
                        UserInfoCache.getInstance().speakLangKeys = AppUtils.speakLangKeys(data) // 会讲的语言
                        AppUtils.syncTags(data) // 标签
                        UserInfoCache.getInstance().skillKeys = AppUtils.skillKeys(data) // 技能归属
                        UserInfoCache.getInstance().tradeIdList = AppUtils.tradeIdList(data) // 行业
                    }
                }
            }
        })
    }
}
