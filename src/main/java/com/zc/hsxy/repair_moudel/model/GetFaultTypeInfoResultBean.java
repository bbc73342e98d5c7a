package com.zc.hsxy.repair_moudel.model;

import java.util.List;

/**
 * Reply of repair/faultTypeInfo: the repair classes (type 1) or the faults of one class (type 2).
 * exigency 2 marks an urgent class.
 */
public class GetFaultTypeInfoResultBean {

    /**
     * items : [{"id":"1","name":"水电维修","exigency":1}]
     */

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private int exigency;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getExigency() {
            return exigency;
        }
    }
}
