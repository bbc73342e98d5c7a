/*
 * Holds the reply for one repair order: a result string, one RepairOrderBean with the order's text
 * fields, and a list of ItemsBean line items. The outer bean and ItemsBean are Parcelable, so they
 * can be packed into a Parcel and rebuilt through their CREATOR fields, while RepairOrderBean is
 * Serializable instead. In the Parcel code only result and items are written and read back, so a
 * copy rebuilt from a Parcel has repairOrder as null. Every field is a String, so values such as
 * money, status or free stay as text and the views compare or parse them.
 */
package com.zc.hsxy.repair_moudel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GetRepairOrderResultBean implements Parcelable {

    /**
     * Status text of the reply; it is the first value written to and read from a Parcel.
     */
    private String result;
    /**
     * Order details; no Parcel code touches this field, so it lives only in the object it was set
     * on.
     */
    private RepairOrderBean repairOrder;
    /**
     * May be null if never set; writeTypedList writes a null list as a marker that
     * createTypedArrayList turns back into null.
     */
    private List<ItemsBean> items;

    /**
     * A Parcel holds values by position, not by name, so reads here must follow the exact order of
     * writeToParcel: result first, then items. Adding a field means adding its read and its write
     * at the same place in both methods.
     */
    protected GetRepairOrderResultBean(Parcel in) {
        result = in.readString();
        // Reads the count that writeTypedList wrote, then rebuilds each element through
        // ItemsBean.CREATOR.
        items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    /**
     * Android looks up this static field by the exact name CREATOR when unmarshalling, so it must
     * stay public, static and named this way.
     */
    public static final Creator<GetRepairOrderResultBean> CREATOR = new Creator<GetRepairOrderResultBean>() {
        @Override
        public GetRepairOrderResultBean createFromParcel(Parcel in) {
            return new GetRepairOrderResultBean(in);
        }

        @Override
        public GetRepairOrderResultBean[] newArray(int size) {
            // The array starts full of nulls, to be filled by the caller.
            return new GetRepairOrderResultBean[size];
        }
    };

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public RepairOrderBean getRepairOrder() {
        return repairOrder;
    }

    public void setRepairOrder(RepairOrderBean repairOrder) {
        this.repairOrder = repairOrder;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * 0 means the written Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(result);
        parcel.writeTypedList(items);
    }

    /**
     * Flat set of order fields, each kept as text. Being Serializable, it can go into an Intent or
     * Bundle on its own, but the outer bean's Parcel code leaves it out.
     */
    public static class RepairOrderBean implements Serializable{

        /**
         * Comma separated image URLs; the order view splits it on commas and treats empty text or
         * the literal word null as no images.
         */
        private String imgs;
        private String parentFault;
        private String maintainImgs;
        /**
         * Compared as text by the views: "3" and "4" pick pay labels, and 8, after
         * Integer.valueOf, marks the order as scrapped.
         */
        private String repairStatus;
        private String repairUserPhone;
        private String userPhone;
        private String dormitory;
        private String orderNum;
        /**
         * The order view shows the emergency phone row only when this equals "2".
         */
        private String exigencyStatus;
        /**
         * Read as a boolean by comparing with "true"; any other text, including "1", counts as not
         * free.
         */
        private String isFree;
        private String fault;
        private String userXm;
        private String evaluateContext;
        private String faultRemark;
        private String repairUserXm;
        private String repairRemark;
        private String repairDate;
        /**
         * Star count as text; the evaluate view parses it and adds that many star images.
         */
        private String evaluate;
        private String money;
        private String moneyRemark;
        private String paymentDate;
        private String appointmentTime;
        private String createDate;
        private String emergencyPhone;

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getParentFault() {
            return parentFault;
        }

        public void setParentFault(String parentFault) {
            this.parentFault = parentFault;
        }

        public String getMaintainImgs() {
            return maintainImgs;
        }

        public void setMaintainImgs(String maintainImgs) {
            this.maintainImgs = maintainImgs;
        }

        public String getRepairStatus() {
            return repairStatus;
        }

        public void setRepairStatus(String repairStatus) {
            this.repairStatus = repairStatus;
        }

        public String getRepairUserPhone() {
            return repairUserPhone;
        }

        public void setRepairUserPhone(String repairUserPhone) {
            this.repairUserPhone = repairUserPhone;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getDormitory() {
            return dormitory;
        }

        public void setDormitory(String dormitory) {
            this.dormitory = dormitory;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getExigencyStatus() {
            return exigencyStatus;
        }

        public void setExigencyStatus(String exigencyStatus) {
            this.exigencyStatus = exigencyStatus;
        }

        public String getIsFree() {
            return isFree;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public String getFault() {
            return fault;
        }

        public void setFault(String fault) {
            this.fault = fault;
        }

        public String getUserXm() {
            return userXm;
        }

        public void setUserXm(String userXm) {
            this.userXm = userXm;
        }

        public String getEvaluateContext() {
            return evaluateContext;
        }

        public void setEvaluateContext(String evaluateContext) {
            this.evaluateContext = evaluateContext;
        }

        public String getFaultRemark() {
            return faultRemark;
        }

        public void setFaultRemark(String faultRemark) {
            this.faultRemark = faultRemark;
        }

        public String getRepairUserXm() {
            return repairUserXm;
        }

        public void setRepairUserXm(String repairUserXm) {
            this.repairUserXm = repairUserXm;
        }

        public String getRepairRemark() {
            return repairRemark;
        }

        public void setRepairRemark(String repairRemark) {
            this.repairRemark = repairRemark;
        }

        public String getRepairDate() {
            return repairDate;
        }

        public void setRepairDate(String repairDate) {
            this.repairDate = repairDate;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMoneyRemark() {
            return moneyRemark;
        }

        public void setMoneyRemark(String moneyRemark) {
            this.moneyRemark = moneyRemark;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public void setPaymentDate(String paymentDate) {
            this.paymentDate = paymentDate;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getEmergencyPhone() {
            return emergencyPhone;
        }

        public void setEmergencyPhone(String emergencyPhone) {
            this.emergencyPhone = emergencyPhone;
        }
    }

    /**
     * One line item of the order. Its four String fields cross a Parcel in the order money, num,
     * name, free, so the constructor and writeToParcel must list them in the same order.
     */
    public static class ItemsBean implements Parcelable {
        /**
         * money : 0
         * num : 1
         * name : 水龙头
         * free : true
         */

        private String money;
        private String num;
        private String name;
        private String free;


        /**
         * Since all four fields are strings, swapping two reads would not fail; it would silently
         * swap their values.
         */
        protected ItemsBean(Parcel in) {
            money = in.readString();
            num = in.readString();
            name = in.readString();
            free = in.readString();
        }

        /**
         * Required by Parcelable under this exact name; the outer constructor's
         * createTypedArrayList uses it to rebuild each item.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(money);
            parcel.writeString(num);
            parcel.writeString(name);
            parcel.writeString(free);
        }
    }
}
