/*
 * Holds the reply to submitting an online repair: an id, a result text and two flags kept as ints.
 * It carries no logic of its own, and values come in only through its setters.
 */
package com.zc.hsxy.repair_moudel.model;

public class GetSubmitOnlineRepairResultBean {

    /**
     * isFree : 0
     * exigency : 1
     * id : 7
     * result : ok
     */

    private int isFree;
    private int exigency;
    private int id;
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getExigency() {
        return exigency;
    }

    public void setExigency(int exigency) {
        this.exigency = exigency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
