/*
 * Carries a cloud settings record as a plain mutable bean: the outer object holds one DataBean,
 * which holds three ints and three strings behind getter and setter pairs. Nothing is validated or
 * derived; an unset int reads 0, and an unset string or data reads null.
 */
package com.example.gzsdk.microcloud.bean;

public class CloudInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer CloudInfo instance.
     */
    public static class DataBean {

        private int sec;
        private int mode;
        private int plan;
        private String accountName;
        private String azureKey;
        private String ser;

        public int getSec() {
            return sec;
        }

        public void setSec(int sec) {
            this.sec = sec;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getPlan() {
            return plan;
        }

        public void setPlan(int plan) {
            this.plan = plan;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAzureKey() {
            return azureKey;
        }

        public void setAzureKey(String azureKey) {
            this.azureKey = azureKey;
        }

        public String getSer() {
            return ser;
        }

        public void setSer(String ser) {
            this.ser = ser;
        }
    }
}
