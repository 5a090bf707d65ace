/*
 * Wraps the list of Sharedevlist devices; the list stays null unless the list constructor or the
 * setter supplies one.
 */
package com.sytalia.gzcamera.Bean;

import java.util.List;

public class UserShareBean {
    private List<Sharedevlist> sharedevlist;

    public List<Sharedevlist> getSharedevlist() {
        return sharedevlist;
    }

    public void setSharedevlist(List<Sharedevlist> sharedevlist) {
        this.sharedevlist = sharedevlist;
    }

    public UserShareBean() {
    }

    public UserShareBean(List<Sharedevlist> sharedevlist) {
        this.sharedevlist = sharedevlist;
    }

    @Override
    public String toString() {
        return "UserShareBean [sharedevlist = " + sharedevlist + "]";
    }
}
