package com.zc.hsxy.repair_moudel.model;

import java.util.List;

/**
 * Reply of repair/getItems: the chargeable repair items with their unit price. count, selected and
 * fare are kept by the cost screen on the same beans (fare = the item is charged).
 */
public class GetRepairItemsResultBean {

    /**
     * items : [{"name":"水龙头","money":15.5}]
     */

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private double money;
        private int count = 1;
        private boolean selected;
        private boolean fare;

        public String getName() {
            return name;
        }

        public double getMoney() {
            return money;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isFare() {
            return fare;
        }

        public void setFare(boolean fare) {
            this.fare = fare;
        }
    }
}
