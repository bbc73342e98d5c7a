package com.zc.hsxy.repair_moudel.model;

import java.util.List;

/**
 * Reply of repair/getOnlineRepairPeople: the repair workers a manager can dispatch orders to.
 */
public class GetOnlineRepairPeopleResultBean {

    /**
     * items : [{"id":2001,"xm":"王师傅"}]
     */

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String xm;

        public int getId() {
            return id;
        }

        public String getXm() {
            return xm;
        }
    }
}
