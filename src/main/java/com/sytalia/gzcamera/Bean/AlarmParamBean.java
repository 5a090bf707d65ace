/*
 * Plain holder for five alarm-related switches, each stored as an int. There is no range check, so
 * setters store any value as given and getters return it unchanged.
 */
package com.sytalia.gzcamera.Bean;

public class AlarmParamBean {
    /**
     * Every field starts at 0 in a new instance and stays 0 until its setter is called, because
     * the class declares no constructor or initialisers.
     */
    private int emailenabled;
    private int pushalarmenabled;
    private int autotrackingenabled;
    private int alarmrecordenabled;
    private int alarmaudiooutenabled;

    public void setEmailenabled(int emailenabled) {
        this.emailenabled = emailenabled;
    }

    public int getEmailenabled() {
        return emailenabled;
    }

    public void setPushalarmenabled(int pushalarmenabled) {
        this.pushalarmenabled = pushalarmenabled;
    }

    public int getPushalarmenabled() {
        return pushalarmenabled;
    }

    public void setAutotrackingenabled(int autotrackingenabled) {
        this.autotrackingenabled = autotrackingenabled;
    }

    public int getAutotrackingenabled() {
        return autotrackingenabled;
    }

    public void setAlarmrecordenabled(int alarmrecordenabled) {
        this.alarmrecordenabled = alarmrecordenabled;
    }

    public int getAlarmrecordenabled() {
        return alarmrecordenabled;
    }

    public void setAlarmaudiooutenabled(int alarmaudiooutenabled) {
        this.alarmaudiooutenabled = alarmaudiooutenabled;
    }

    public int getAlarmaudiooutenabled() {
        return alarmaudiooutenabled;
    }

}
