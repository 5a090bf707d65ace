/*
 * Mutable record of one camera's details: identity, names, connection credentials, model, payment
 * and recording settings, cloud account fields and the cloud-storage state flag. Each setter
 * stores its argument directly, and each getter returns it unchanged. No setter validates or
 * copies its input, and the class declares no constructor, so every String starts null, every int
 * starts 0 and the boolean starts false.
 */
package com.sytalia.gzcamera.Bean;

public class CameraInfoBean {
    private String cameraid;
    private int deviceonline;
    private String devicename;
    private String p2ppasswd;
    private String deviceusername;
    private String deviceuserpasswd;
    /**
     * Held as a String here, while Camerainfolist keeps devicemodel as an int, so copying between
     * the two needs an explicit conversion.
     */
    private String devicemodel;
    /**
     * paytype, payeffecttime, rectype, coverrectype and publickey have the same names and types as
     * in Camerainfolist, so they can be copied across one for one.
     */
    private int paytype;
    private int payeffecttime;
    private int rectype;
    private int coverrectype;
    private int quality;
    private String publickey;
    private String accountname;
    private String endpointsuffix;

    public void setCameraid(String cameraid){
        this.cameraid = cameraid;
    }
    public String getCameraid(){
        return this.cameraid;
    }

    public void setDeviceonline(int deviceonline){
        this.deviceonline = deviceonline;
    }
    public int getDeviceonline(){
        return this.deviceonline;
    }

    public void setDevicename(String devicename){
        this.devicename = devicename;
    }
    public String getDevicename(){
        return this.devicename;
    }

    public void setP2ppasswd(String p2ppasswd){
        this.p2ppasswd = p2ppasswd;
    }
    public String getP2ppasswd(){
        return this.p2ppasswd;
    }

    public void setDeviceusername(String deviceusername){
        this.deviceusername = deviceusername;
    }
    public String getDeviceusername(){
        return this.deviceusername;
    }

    public void setDeviceuserpasswd(String deviceuserpasswd){
        this.deviceuserpasswd = deviceuserpasswd;
    }
    public String getDeviceuserpasswd(){
        return this.deviceuserpasswd;
    }

    public void setDevicemodel(String devicemodel){
        this.devicemodel = devicemodel;
    }
    public String getDevicemodel(){
        return this.devicemodel;
    }

    public void setPaytype(int paytype){
        this.paytype = paytype;
    }
    public int getPaytype(){
        return this.paytype;
    }

    public void setPayeffecttime(int payeffecttime){
        this.payeffecttime = payeffecttime;
    }
    public int getPayeffecttime(){
        return this.payeffecttime;
    }

    public void setRectype(int rectype){
        this.rectype = rectype;
    }
    public int getRectype(){
        return this.rectype;
    }

    public void setCoverrectype(int coverrectype){
        this.coverrectype = coverrectype;
    }
    public int getCoverrectype(){
        return this.coverrectype;
    }

    public void setQuality(int quality){
        this.quality = quality;
    }
    public int getQuality(){
        return this.quality;
    }

    public void setPublickey(String publickey){
        this.publickey = publickey;
    }
    public String getPublickey(){
        return this.publickey;
    }

    public void setAccountname(String accountname){
        this.accountname = accountname;
    }
    public String getAccountname(){
        return this.accountname;
    }

    public void setEndpointsuffix(String endpointsuffix){
        this.endpointsuffix = endpointsuffix;
    }
    public String getEndpointsuffix(){
        return this.endpointsuffix;
    }

    private boolean cloudstoragevalidstate;//云存储过期状态

    public void setCloudstoragevalidstate(boolean cloudstoragevalidstate) {
        this.cloudstoragevalidstate = cloudstoragevalidstate;
    }

    /**
     * Read through a get-prefixed accessor rather than is, unlike isCaution in Camerainfolist.
     */
    public boolean getCloudstoragevalidstate() {
        return cloudstoragevalidstate;
    }
}
