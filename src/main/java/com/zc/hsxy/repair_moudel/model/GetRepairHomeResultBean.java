package com.zc.hsxy.repair_moudel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of repair/home: the student's current order (records, null when none), the common
 * questions, the explanation of repair times and the student's own room. Serializable, because
 * the home screen hands it to the apply screen as an extra.
 */
public class GetRepairHomeResultBean implements Serializable {

    /**
     * records : {"id":"7","faultTitle":"水龙头漏水","room":"1号楼101","faultRemark":"一直滴水","repairStatus":"0"}
     * qa : [{"id":"1","name":"报修后多久上门？"}]
     * timeInfo : 工作日8:00-17:00上门维修
     * room : 1号楼101
     * roomId : 101
     */

    private RecordsBean records;
    private List<QaBean> qa;
    private String timeInfo;
    private String room;
    private int roomId;

    public RecordsBean getRecords() {
        return records;
    }

    public List<QaBean> getQa() {
        return qa;
    }

    public void setQa(List<QaBean> qa) {
        this.qa = qa;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public static class RecordsBean implements Serializable {
        private String id;
        private String faultTitle;
        private String room;
        private String faultRemark;
        private String repairStatus;

        public String getId() {
            return id;
        }

        public String getFaultTitle() {
            return faultTitle;
        }

        public String getRoom() {
            return room;
        }

        public String getFaultRemark() {
            return faultRemark;
        }

        public String getRepairStatus() {
            return repairStatus;
        }
    }

    public static class QaBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
