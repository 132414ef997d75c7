/*
 * Runs a daily lottery wheel inside a dialog. The prize list comes from the "content" argument or,
 * when that is missing, from a getList request. Each prize icon is loaded through Glide, or
 * replaced by a bundled image, and bindWheel configures the WheelSurfView once every prize has
 * been counted. A lottery request is posted by a tap on start, by a tap on the root for "first"
 * messages, or on opening with a "first" message. A successful draw stores the lucky index and
 * rotates the wheel. When the rotation ends, the listener opens RotaryEndGiftDialogFragment and
 * this dialog dismisses. The bitmaps, names, messages, indexes and colors lists are filled in load
 * order by populatePrizes and IconLoadListener and read by bindWheel. isSpinning and a 500 ms
 * click time hold back new requests while the wheel turns.
 */
package com.qy.viso.live.fragment

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.loopj.android.http.RequestParams
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.find.view.OnConfirmListener
import com.qy.viso.live.bean.LiveWheellotteryDataBean
import com.qy.viso.live.bean.LiveWheellotteryListBean
import com.qy.viso.live.bean.WheellotteryLotteryDataBean
import com.qy.viso.live.view.wheelsruflibrary.view.WheelSurfView
import com.qy.viso.pay.activity.PayDialogActivity
import app.animation.AnimationCallback
import app.location.PageJumper
import app.location.PageTransition
import app.AppContext
import app.util.AppUtils
import lifecycle.ActivityTracker
import kotlin.jvm.internal.Ref

class LuckyWheelDialog : BaseDialogFragment(-1, -1, Gravity.CENTER) {

    var wheelSurfView: WheelSurfView? = null

    private var coinView: TextView? = null
    private var startView: TextView? = null
    /**
     * Set from the "content" argument or from the getList response. While it or its data is null,
     * every lottery trigger is ignored.
     */
    var dataBean: LiveWheellotteryDataBean? = null
    /**
     * One-based position of the drawn prize, taken from the lottery response. The result lookup
     * reads the prize list at luckyIndex - 1.
     */
    private var luckyIndex = 0
    /**
     * Last lottery response. showResultDialog reads it to pick the message and the coupon type.
     */
    private var lotteryData: WheellotteryLotteryDataBean? = null

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme to the dialog this fragment creates.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun getLayoutId() = R.layout.fragment_rotary_home_center_dialog

    override fun onFinishView(view: View, savedInstanceState: Bundle?) {
        super.onFinishView(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_rank).setOnClickListener {
        }

        wheelSurfView = view.findViewById(R.id.wheelSurfView1)
        coinView = view.findViewById(R.id.tv_coin)
        val content = arguments?.getSerializable("content")
        // With no bean the prize list is fetched from the server. With a bean, its prizes are
        // loaded directly.
        dataBean = content as LiveWheellotteryDataBean?
        if (dataBean == null) {
            requestPrizeList()
        } else {
            // A "first" message makes the dialog impossible to cancel by touching outside or by
            // going back.
            if (TextUtils.equals(dataBean?.msgType, "first")){
                isCanceledOnTouchOutside = false
                isCancelable = false
            }
            dataBean?.data?.prizeList?.let { populatePrizes(it) }
        }
        // Shared by the start, root and auto-start paths, so a draw from any of them blocks the
        // others for 500 ms.
        var lastClickTime = 0L
        startView = view.findViewById(R.id.tv_start)
        view.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            // Ignores taps with no prize data, taps within 500 ms of the previous one, and taps
            // while the wheel is still turning.
            if (dataBean == null || dataBean?.data == null || System.currentTimeMillis() - lastClickTime < 500L || isSpinning) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            requestLottery()
        }
        view.findViewById<TextView>(R.id.tv_runle).setOnClickListener {
            if (dataBean == null) {
                return@setOnClickListener
            }
            val h5 = dataBean?.data?.ruleH5
            if (!TextUtils.isEmpty(h5)) {
                // Opens the rule page with an empty title, and only when a URL is present.
                PageJumper.openWebView(activity, "", h5)
            }
        }
        // Loads the pulse animation from resources and runs it on the start button.
        pulseAnimator = AnimatorInflater.loadAnimator(context, R.animator.liwuxintiao)
        pulseAnimator?.setTarget(startView)
        pulseAnimator?.start()
        view.findViewById<View>(R.id.root).setOnClickListener {
            // For "first" messages a tap anywhere on the root draws, under the same guard as the
            // start button. For any other message it closes the dialog.
            if (TextUtils.equals(dataBean?.msgType, "first") ) {
                if (dataBean == null || dataBean?.data == null || System.currentTimeMillis() - lastClickTime < 500L || isSpinning) {
                    return@setOnClickListener
                }
                lastClickTime = System.currentTimeMillis()
                requestLottery()
            } else {
                dismissAllowingStateLoss()
            }
        }
        // A "first" message starts a draw as soon as the view is ready, without a tap.
        if (TextUtils.equals(dataBean?.msgType, "first")){
            if (dataBean == null || dataBean?.data == null || System.currentTimeMillis() - lastClickTime < 500L || isSpinning) {
                return
            }
            lastClickTime = System.currentTimeMillis()
            requestLottery()
        }
    }

    /**
     * Stopped in onDestroyView so it does not keep running on a destroyed view.
     */
    private var pulseAnimator: Animator? = null

    fun getLuckyIndex(): Int {
        return luckyIndex
    }

    fun setLuckyIndex(i: Int) {
        luckyIndex = i
    }

    @SuppressLint("CheckResult")
    fun populatePrizes(list: List<LiveWheellotteryListBean>) {
        // Ten fallback colors picked by prize position. A prize with no color of its own gets the
        // entry at its index, which is then written back onto the prize.
        val defaultColors = arrayOf("#fef9f7", "#fbc6a9", "#ffdecc", "#fbc6a9", "#ffdecc",
                "#fbc6a9", "#fef9f7", "#fbc6a9", "#fef9f7", "#fbc6a9")
        // Counts prizes that have been added to the lists, whether synchronously here or later in
        // IconLoadListener. bindWheel runs only when the count equals the list size.
        val loadCount = Ref.IntRef()
        list.forEachIndexed { index, prize ->
            if (!TextUtils.isEmpty(prize.icon)) {
                activity?.let {
                    val listener = IconLoadListener(loadCount, this, prize, defaultColors, index, list)
                    Glide.with(it)
                            .asBitmap()
                            .load(prize.icon)
                            .listener(listener)
                            .submit()
                }
            } else {
                // A prize without an icon is added at once with the bundled image, so these prizes
                // keep list order among themselves.
                loadCount.element++
                bitmaps.add(BitmapFactory.decodeResource(resources, R.mipmap.iphone))
                names.add(prize.name)
                messages.add(prize.msg)
                prizeIndexes.add(prize.index)
                if (TextUtils.isEmpty(prize.color)) {
                    prize.color = defaultColors.get(index)
                }
                colors.add(Color.parseColor(prize.color))
                if (loadCount.element == list.size) {
                    bindWheel()
                }
            }
        }
    }

    fun setLotteryData(wheellotteryLotteryDataBean: WheellotteryLotteryDataBean?) {
        lotteryData = wheellotteryLotteryDataBean
    }

    fun requestPrizeList() {
        val params = AppUtils.buildAuthParams()
        // Posts the auth parameters. A result of 1 with a non-empty list fills the wheel, and any
        // other outcome, including network failure, closes the dialog.
        HttpRestClient.post(ApiDomains.getApiUrl("/social/DailyLottery/getList"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<LiveWheellotteryDataBean>(LiveWheellotteryDataBean::class.java) {
            override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
                val body = httpBaseResponse as LiveWheellotteryDataBean
                // Stored before the result check, so dataBean holds the response even when the
                // dialog is about to close.
                dataBean = body
                if (body.result == 1) {
                    val d = body.data
                    if (d == null || d.prizeList.isEmpty()) {
                        dismissAllowingStateLoss()
                        return
                    }
                    populatePrizes(d.prizeList)
                } else {
                    dismissAllowingStateLoss()
                }
            }

            override fun onFailure(e: Throwable) {
                AppUtils.showToast(R.string.fail_to_net)
                dismissAllowingStateLoss()
            }
        })
    }

    fun requestLottery() {
        val params = AppUtils.buildAuthParams()
        // Result 1 spins the wheel, result 2 opens the payment screen while this dialog stays
        // open, and any other result shows the server message and closes.
        HttpRestClient.post(ApiDomains.getApiUrl("/social/DailyLottery/lottery"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<WheellotteryLotteryDataBean>(WheellotteryLotteryDataBean::class.java) {
            override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
                val bean = httpBaseResponse as WheellotteryLotteryDataBean
                // Stored for every result so showResultDialog can read the coupon fields after the
                // spin.
                setLotteryData(bean)
                if (bean.result == 1) {
                    val data = bean.data
                    if (data != null) {
                        val luckyIndex = data.luckyIndex
                        this@LuckyWheelDialog.luckyIndex = luckyIndex
                        val wheelSurfView = wheelSurfView
                        // The rotation target counts back from the list size. For example, with 8
                        // prizes and luckyIndex 3 the wheel is sent to 8 - 3 + 2 = 7.
                        wheelSurfView?.rotateTo(dataBean?.data?.prizeList?.size!! - luckyIndex + 2)
                    }
                } else {
                    if (bean.result == 2) {
                        startActivity(Intent(activity, PayDialogActivity::class.java))
                        PageTransition.slideInFromBottom(activity)
                    } else {
                        if (!TextUtils.isEmpty(bean.msg)) {
                            AppUtils.showMessage(bean.msg)
                        }
                        dismissAllowingStateLoss()
                    }
                }
            }

            override fun onFailure(e: Throwable) {
                AppUtils.showToast(R.string.fail_to_net)
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Receives one prize's icon from Glide and adds that prize to the dialog's lists. It carries
     * the shared counter, the prize, its position and the full list so the last completed load can
     * call bindWheel.
     */
    private class IconLoadListener(
            private val ref: Ref.IntRef,
            private val dialog: LuckyWheelDialog,
            private val bean: LiveWheellotteryListBean,
            private val colorArray: Array<String>,
            private val index: Int,
            private val prizes: List<LiveWheellotteryListBean>
    ) : RequestListener<Bitmap> {

        /**
         * A failed icon takes the bundled image, as a prize without an icon does, so the counter
         * still reaches the list size and bindWheel runs.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            onResourceReady(BitmapFactory.decodeResource(AppContext.getContext().resources, R.mipmap.iphone), model ?: "", target, DataSource.LOCAL, isFirstResource)
            return false
        }

        override fun onResourceReady(bitmap: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // submit() reports on Glide's worker threads, so the shared count, the lists and the
            // wheel are updated on the main thread.
            Handler(Looper.getMainLooper()).post {
                ref.element++
                dialog.bitmaps.add(bitmap)
                dialog.names.add(bean.name)
                dialog.messages.add(bean.msg)
                dialog.prizeIndexes.add(bean.index)
                if (TextUtils.isEmpty(bean.color)) {
                    bean.color = colorArray[index]
                }
                dialog.colors.add(Color.parseColor(bean.color))
                if (ref.element == prizes.size) {
                    dialog.bindWheel()
                }
            }
            return false
        }
    }

    /**
     * Server prize index of each entry, in the order the entries finished loading. bindWheel
     * compares it with the server order.
     */
    val prizeIndexes: MutableList<Int> = mutableListOf<Int>()
    val bitmaps: MutableList<Bitmap> = mutableListOf()
    val names: MutableList<String?> = mutableListOf()
    val messages: MutableList<String?> = mutableListOf()
    val colors: MutableList<Int> = mutableListOf()
    /**
     * Lists handed to the wheel. They are either reordered by bindWheel or copied from the
     * load-order lists.
     */
    private var selectedBitmaps: MutableList<Bitmap> = mutableListOf()
    private val selectedNames: MutableList<String?> = mutableListOf()
    private val selectedColors: MutableList<Int> = mutableListOf()

    /**
     * Set on every animation frame and cleared when the rotation reports a status change. Draw
     * requests are refused while it is true.
     */
    private var isSpinning = false

    /**
     * If the loaded prizes are not in the server's order, loads finished out of order. The
     * selected lists are then rebuilt in server order by matching prize index, e.g. loaded [1,3,2]
     * with list [1,2,3] becomes 1,2,3.
     */
    fun bindWheel() {
        if (!prizeIndexes.isEmpty()) {
            val data = dataBean?.data?.prizeList
            if (data != null && !data.isEmpty() && prizeIndexes != data.map { it.index }) {
                for (item in dataBean?.data?.prizeList!!) {
                    prizeIndexes.forEachIndexed { index, i ->
                        if (item.index == i) {
                            selectedBitmaps.add(bitmaps[index])
                            selectedNames.add(this@LuckyWheelDialog.names[index])
                            selectedColors.add(this@LuckyWheelDialog.colors[index])
                        }
                    }
                }
            }
        }
        // Still empty when the load order already matched the server order or no indexes were
        // recorded. In that case the wheel uses the load-order lists as they are.
        if (selectedBitmaps.isEmpty()) {
            selectedBitmaps.clear()
            selectedBitmaps.addAll(bitmaps)
            selectedNames.clear()
            selectedNames.addAll(names)
            selectedColors.clear()
            selectedColors.addAll(colors)
        }
        // The bitmaps go through WheelSurfView.rotateBitmaps before they reach the builder.
        selectedBitmaps = WheelSurfView.rotateBitmaps(selectedBitmaps)
        val makeConfig: WheelSurfView.Builder = WheelSurfView.Builder()
                .setColors(selectedColors.toTypedArray())
                .setNames(selectedNames.toTypedArray())
                .setBitmaps(selectedBitmaps)
                .setLoops(1)
                .setPrizeCount(colors.size)
                .build()
        wheelSurfView?.setConfig(makeConfig)
        // A status change with a non-null string shows the result for the prize at luckyIndex - 1.
        // For example, luckyIndex 1 reads the first prize's msg and icon.
        wheelSurfView?.setRotateListener(object : AnimationCallback {

            override fun onAnimationFrame(valueAnimator: ValueAnimator?) {
                isSpinning = true
            }

            override fun onStatusChanged(i: Int, str: String?) {
                this@LuckyWheelDialog.isSpinning = false
                if (str != null) {
                    val desc = ("" + dataBean?.data?.prizeList?.get(luckyIndex - 1)?.msg)
                    val data = dataBean?.data?.prizeList?.get(luckyIndex - 1)?.icon
                    showResultDialog(desc, data)
                }
            }
        })
    }

    fun showResultDialog(msg: String, data: String?) {
        try {
            // Starts from the response's isMoneyCoupon value. It becomes 2 when the response data
            // is missing or isFreeCoupon is non-zero, so the free-coupon check wins over the money
            // one.
            var type = 0
            if (lotteryData != null && lotteryData!!.data != null) {
                type = lotteryData!!.data.isMoneyCoupon()
            }
            if (lotteryData != null && (lotteryData!!.data == null || lotteryData!!.data.isFreeCoupon() != 0)) {
                type = 2
            }
            // The result dialog is shown on whichever activity is current. If that is not a
            // FragmentActivity, nothing is shown.
            if (ActivityTracker.getCurrentActivity() is FragmentActivity) {
                val h = RotaryEndGiftDialogFragment
                        .create(lotteryData?.data?.msg ?: "", url = data, couponType = type)
                h.showDialog((ActivityTracker.getCurrentActivity() as FragmentActivity).supportFragmentManager)
                h.setClickListener(object : OnConfirmListener {
                    override fun onClick() {
                        // Confirming on the result dialog starts another draw through this
                        // dialog's request.
                        requestLottery()
                    }
                })
            }
        } catch (_: Exception) {
        }
        // Runs after the result dialog is shown, even if showing it threw, so the wheel dialog
        // always closes here.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pulseAnimator?.cancel()
    }

    companion object {
        /**
         * Puts the bean under "content". A null bean makes onFinishView fetch the prize list
         * itself.
         */
        fun newInstance(dataBean: LiveWheellotteryDataBean?): LuckyWheelDialog {
            val args = Bundle()
            args.putSerializable("content", dataBean)
            val fragment = LuckyWheelDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
