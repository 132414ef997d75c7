/*
 * Response model for a VIP page. VipListData carries display strings, a list of GoldList offers, a
 * list of PriceList products and VipDetailList rows, while each PriceList can hold its own
 * DetailListBean rows and a GoogleBillingProduct. Nearly every member is a plain getter/setter
 * pair. The two exceptions are getVip_type, which falls back to "0", and getPriceAmount, which
 * turns micro-units into a decimal amount. GoldList and PriceList are static nested classes and
 * can be built alone, while VipListData, VipDetailList and DetailListBean are inner classes that
 * need an enclosing VipResponse instance.
 */
package com.qy.viso.common.bean.http;

import android.text.TextUtils;

import com.qy.viso.common.bean.pay.GoogleBillingProduct;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class VipResponse extends HttpBaseResponse {
    /**
     * Null until set, so every getter on the payload should be reached only after a null check.
     */
    private VipListData data;

    public VipListData getData() {
        return data;
    }

    public void setData(VipListData data) {
        this.data = data;
    }

    /**
     * Holds most values as strings, including day counts and status, so any numeric use needs
     * parsing by the caller.
     */
    public class VipListData {
        private String talnevia;
        private String honor_desc;
        /**
         * The only int field in this class; it stays 0 until set.
         */
        private int is_slide;
        /**
         * Holds GoldList items despite its plain name. It is separate from price_list, and the two
         * are not linked here.
         */
        private List<GoldList> list;
        private String nick_name;
        private List<PriceList> price_list;
        private String protocol;
        private String service_url;
        private String sub_url;
        private String submit_confirm_msg;
        private String submit_msg;
        private String success_msg;
        private String swtich_one;
        private String swtich_two;
        private String unit;
        private String vip_days;
        private String vip_desc;
        private List<VipDetailList> vip_detail_list;
        private String vip_remain_day;
        private String vip_right;
        private String vip_status;
        private String vip_type;

        public String getTalnevia() {
            return talnevia;
        }

        public String getHonor_desc() {
            return honor_desc;
        }

        public int getIs_slide() {
            return is_slide;
        }

        public List<GoldList> getList() {
            return list;
        }

        public String getNick_name() {
            return nick_name;
        }

        /**
         * Reads the same field as getPrice_list, so both names return the same list object and
         * changes through one are seen through the other.
         */
        public List<PriceList> getPriceList() {
            return price_list;
        }


        /**
         * Underscore form of getPriceList, reading the same price_list field.
         */
        public List<PriceList> getPrice_list() {
            return price_list;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getService_url() {
            return service_url;
        }

        public String getSub_url() {
            return sub_url;
        }

        public String getSubmit_confirm_msg() {
            return submit_confirm_msg;
        }

        public String getSubmit_msg() {
            return submit_msg;
        }

        public String getSuccess_msg() {
            return success_msg;
        }

        public String getSwtich_one() {
            return swtich_one;
        }

        public String getSwtich_two() {
            return swtich_two;
        }

        public String getUnit() {
            return unit;
        }

        public String getVip_days() {
            return vip_days;
        }

        public String getVip_desc() {
            return vip_desc;
        }

        public List<VipDetailList> getVip_detail_list() {
            return vip_detail_list;
        }

        public String getVip_remain_day() {
            return vip_remain_day;
        }

        public String getVip_right() {
            return vip_right;
        }

        public String getVip_status() {
            return vip_status;
        }

        /**
         * Returns "0" when vip_type is null or empty, so callers never get null here. For example,
         * an absent value gives "0", while "2" is returned as is. Only this getter substitutes a
         * default; vip_status and vip_days are returned raw.
         */
        public String getVip_type() {
            if (TextUtils.isEmpty(vip_type))
                return "0";
            return vip_type;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setHonor_desc(String honor_desc) {
            this.honor_desc = honor_desc;
        }

        public void setIs_slide(int is_slide) {
            this.is_slide = is_slide;
        }

        public void setList(List<GoldList> list) {
            this.list = list;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        /**
         * Writes the same field as setPrice_list, so whichever of the two runs last wins.
         */
        public void setPriceList(List<PriceList> priceList) {
            this.price_list = priceList;
        }

        /**
         * Underscore twin of setPriceList; both replace the one price_list reference.
         */
        public void setPrice_list(List<PriceList> price_list) {
            this.price_list = price_list;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setService_url(String service_url) {
            this.service_url = service_url;
        }

        public void setSub_url(String sub_url) {
            this.sub_url = sub_url;
        }

        public void setSubmit_confirm_msg(String submit_confirm_msg) {
            this.submit_confirm_msg = submit_confirm_msg;
        }

        public void setSubmit_msg(String submit_msg) {
            this.submit_msg = submit_msg;
        }

        public void setSuccess_msg(String success_msg) {
            this.success_msg = success_msg;
        }

        public void setSwtich_one(String swtich_one) {
            this.swtich_one = swtich_one;
        }

        public void setSwtich_two(String swtich_two) {
            this.swtich_two = swtich_two;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setVip_days(String vip_days) {
            this.vip_days = vip_days;
        }

        public void setVip_desc(String vip_desc) {
            this.vip_desc = vip_desc;
        }

        public void setVip_detail_list(List<VipDetailList> vip_detail_list) {
            this.vip_detail_list = vip_detail_list;
        }

        public void setVip_remain_day(String vip_remain_day) {
            this.vip_remain_day = vip_remain_day;
        }

        public void setVip_right(String vip_right) {
            this.vip_right = vip_right;
        }

        public void setVip_status(String vip_status) {
            this.vip_status = vip_status;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }
    }

    /**
     * Row with a description, icon and text, held in vip_detail_list. As a non-static inner class
     * it needs an enclosing VipResponse.
     */
    public class VipDetailList {
        private String desc;
        private String icon;
        private String text;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Row with an icon, title and sub title, held per PriceList in detail_list. It is a separate
     * type from VipDetailList even though both describe rows.
     */
    public class DetailListBean {

        private String icon;
        private String sub_title;
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTitle() {
            return title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Static nested, so it can be built without a VipResponse. Gold and type are strings, and
     * is_recommend is an int.
     */
    public static class GoldList {
        private String gold;
        /**
         * Int flag that is 0 until set; callers compare it, and nothing here interprets it.
         */
        private int is_recommend;
        private String tag;
        private String text;
        private String type;

        public String getGold() {
            return gold;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public String getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setIs_recommend(int is_recommend) {
            this.is_recommend = is_recommend;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One purchasable product. It holds string fields such as product_id and price, plus a
     * GoogleBillingProduct, a micro-unit price and a currency code, each with its own setter.
     */
    public static class PriceList {

        private String product_id;
        /**
         * Display string held apart from mPriceAmountMicros; setting one does not update the
         * other.
         */
        private String price;
        private String desc;
        private String type;
        /**
         * Int that is 0 when unset; the class does not apply it to any price.
         */
        private int discount;
        private String reference_name;
        private String tips;
        private int is_recommend;
        private String tag;
        private String title;
        private String btnMsg;
        private String vip_moniker;
        private String vip_moniker_unit;
        private String unit;
        private String vip_icon;
        /**
         * List of inner DetailListBean rows, null until set.
         */
        private List<DetailListBean> detail_list;
        /**
         * Null until setBillingProduct is called. The class never reads from it to fill the price
         * fields.
         */
        private GoogleBillingProduct billingProduct;
        /**
         * Price in millionths of the currency unit, held as a long; for example, 12990000 means
         * 12.99.
         */
        private long mPriceAmountMicros;
        /**
         * Currency code paired with mPriceAmountMicros. It is null until set, and getPriceAmount
         * ignores it.
         */
        private String mPriceCurrencyCode;

        public GoogleBillingProduct getBillingProduct() {
            return billingProduct;
        }

        public void setBillingProduct(GoogleBillingProduct billingProduct) {
            this.billingProduct = billingProduct;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Divides by 1000000.0 so the division is done in double rather than long. For example,
         * 4990000 gives 4.99 and an unset value gives 0.0, whereas integer division by 1000000
         * would drop the fraction and give 4.
         */
        public double getPriceAmount() {
            double priceAmount = mPriceAmountMicros / 1000000.0;
            return priceAmount;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }


        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public int getDiscount() {
            return discount;
        }

        public String getReference_name() {
            return reference_name;
        }

        public String getTips() {
            return tips;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBtnMsg() {
            return btnMsg;
        }

        public String getVip_moniker() {
            return vip_moniker;
        }

        public String getVip_moniker_unit() {
            return vip_moniker_unit;
        }

        public String getUnit() {
            return unit;
        }

        public String getVip_icon() {
            return vip_icon;
        }

        public List<DetailListBean> getDetail_list() {
            return detail_list;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Only stores the value; getPriceAmount derives the decimal amount from it on each call.
         */
        public void setPriceAmountMicros(long priceAmountMicros) {
            mPriceAmountMicros = priceAmountMicros;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setReference_name(String reference_name) {
            this.reference_name = reference_name;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setIs_recommend(int is_recommend) {
            this.is_recommend = is_recommend;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBtnMsg(String btnMsg) {
            this.btnMsg = btnMsg;
        }

        public void setVip_moniker(String vip_moniker) {
            this.vip_moniker = vip_moniker;
        }

        public void setVip_moniker_unit(String vip_moniker_unit) {
            this.vip_moniker_unit = vip_moniker_unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setVip_icon(String vip_icon) {
            this.vip_icon = vip_icon;
        }

        public void setDetail_list(List<DetailListBean> detail_list) {
            this.detail_list = detail_list;
        }


    }
}
