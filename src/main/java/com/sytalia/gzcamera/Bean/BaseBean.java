/*
 * Holder for four fields: three strings (cmd, method, msgid) and an int statuscode. GetCameraList
 * declares the same four fields plus a Data field but does not extend this class, so code typed to
 * BaseBean cannot accept it.
 */
package com.sytalia.gzcamera.Bean;

public class BaseBean {
    private String cmd;
    private String method;
    private String msgid;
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
     * Stored as given, with no range check; a new instance reports 0 until this is called.
     */
    public void setStatuscode(int statuscode){
        this.statuscode = statuscode;
    }
    public int getStatuscode(){
        return this.statuscode;
    }

}
