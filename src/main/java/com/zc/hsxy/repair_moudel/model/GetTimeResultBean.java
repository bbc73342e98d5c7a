package com.zc.hsxy.repair_moudel.model;

import java.util.List;

/**
 * Reply of repair/getTime: the day the repair would be handled and the time slots to choose from.
 */
public class GetTimeResultBean {

    /**
     * handlerTime : 2026-12-18
     * items : [{"time":"08:00-10:00"}]
     */

    private String handlerTime;
    private List<ItemsBean> items;

    public String getHandlerTime() {
        return handlerTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String time;

        public String getTime() {
            return time;
        }
    }
}
