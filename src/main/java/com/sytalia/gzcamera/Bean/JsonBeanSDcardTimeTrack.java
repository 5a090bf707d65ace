/*
 * Holds two lists of recording time segments, ordinary entries in date and alarm entries in
 * alarmDate, each with a status and start and end time strings. getNearByTime picks a start time
 * for a given time string, and addAllButNoRepeat merges another track into this one. The nested
 * beans define equals over status, startTime and endTime, and list contains relies on it to
 * recognise duplicates during the merge.
 */
package com.sytalia.gzcamera.Bean;

import java.util.ArrayList;
import java.util.List;

public class JsonBeanSDcardTimeTrack {

    /**
     * Both lists start empty rather than null, so entries can be added before any setter runs.
     */
    private List<DateBean> date = new ArrayList<>();
    private List<AlarmDateBean> alarmDate = new ArrayList<>();

    public List<DateBean> getDate() {
        return date;
    }

    public void setDate(List<DateBean> date) {
        this.date = date;
    }

    public List<AlarmDateBean> getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(List<AlarmDateBean> alarmDate) {
        this.alarmDate = alarmDate;
    }

    // 先找包含该时间的记录，找不到时取最后一条记录的开始时间
    public String getNearByTime(String currentTime){

        // Ordinary entries are searched before alarm entries, so a match in both lists returns the
        // ordinary one; matching is by substring, so "10:0" matches the first start time that
        // contains it.
        if(getDate()!=null){
            for(int i=0;i<getDate().size();i++){
                if(getDate().get(i).startTime.contains(currentTime)){
                    return getDate().get(i).startTime;
                }
            }
        }

        if(getAlarmDate()!=null){
            for(int i=0;i<getAlarmDate().size();i++){
                if(getAlarmDate().get(i).startTime.contains(currentTime)){
                    return getAlarmDate().get(i).startTime;
                }
            }
        }

        // The fallback follows list order, not time order: the last element is whatever was added
        // last, including entries appended by addAllButNoRepeat.
        if(getDate()!=null&&getDate().size()>0){
            return getDate().get(getDate().size()-1).startTime;
        }

        if(getAlarmDate().size()>0){
            return getAlarmDate().get(getAlarmDate().size()-1).startTime;
        }


        // Reached when neither list has a match and both are empty.
        return null;
    }

    /**
     * Merges alarm entries first, then ordinary ones, skipping any entry equal to one already
     * present.
     */
    public void addAllButNoRepeat(JsonBeanSDcardTimeTrack newBeanSDcardTimeTrack){
        if(newBeanSDcardTimeTrack==null){
            return;
        }

        if(newBeanSDcardTimeTrack.getAlarmDate()!=null){
            for(int i=0;i<newBeanSDcardTimeTrack.getAlarmDate().size();i++){
                // Each added entry is visible to later contains checks, so duplicates inside the
                // incoming list are also added only once; each check scans the whole list, so cost
                // grows with the product of both sizes.
                if(!getAlarmDate().contains(newBeanSDcardTimeTrack.getAlarmDate().get(i))){
                    getAlarmDate().add(newBeanSDcardTimeTrack.getAlarmDate().get(i));
                }
            }
        }

        if(newBeanSDcardTimeTrack.getDate()!=null){
            for(int i=0;i<newBeanSDcardTimeTrack.getDate().size();i++){
                if(!getDate().contains(newBeanSDcardTimeTrack.getDate().get(i))){
                    getDate().add(newBeanSDcardTimeTrack.getDate().get(i));
                }
            }
        }

    }

    public static class DateBean {

        private int status;
        private String startTime;
        private String endTime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Two entries are equal when status, startTime and endTime all match; o must be a DateBean
         * and both time strings must be set.
         */
        public boolean equals(Object o) {
            //equals方法在将一个对象与其它对象进行比较时会被调用。
            DateBean other = (DateBean) o;
            return ((this.status==other.status)&&(this.startTime.equals(other.startTime))&&(this.endTime.equals(other.endTime)));
        }

    }


    public static class AlarmDateBean {

        private int status;
        private String startTime;
        private String endTime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Same equality rule as DateBean, applied to alarm entries; o must be an AlarmDateBean.
         */
        public boolean equals(Object o) {
            //equals方法在将一个对象与其它对象进行比较时会被调用。
            AlarmDateBean other = (AlarmDateBean) o;
            return ((this.status==other.status)&&(this.startTime.equals(other.startTime))&&(this.endTime.equals(other.endTime)));
        }

    }
}
