/*
 * Holder for a camera list message. It has the same four fields as BaseBean plus a Data field,
 * whose getCamerainfolist returns the camera records. Both getData and the list inside it can be
 * null, so check each level before iterating.
 */
package com.sytalia.gzcamera.Bean;

public class GetCameraList {
    private String cmd;
    private String method;
    private String msgid;
    private Data data;
    private int statuscode;

    public void setCmd(String cmd){
        this.cmd = cmd;
    }
    public String getCmd(){
        return this.cmd;
    }

    public void setMethod(String method){
        this.method = method;
    }
    public String getMethod(){
        return this.method;
    }

    public void setMsgid(String msgid){
        this.msgid = msgid;
    }
    public String getMsgid(){
        return this.msgid;
    }

    /**
     * Stores the Data reference as given; it is not copied and is null until this is called.
     */
    public void setData(Data data){
        this.data = data;
    }
    public Data getData(){
        return this.data;
    }

    public void setStatuscode(int statuscode){
        this.statuscode = statuscode;
    }
    public int getStatuscode(){
        return this.statuscode;
    }

}
