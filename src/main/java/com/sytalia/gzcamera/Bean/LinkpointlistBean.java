/*
 * Serializable wrapper around one list of Linkpointlist entries, with a toString that prints the
 * list.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;
import java.util.List;

public class LinkpointlistBean implements Serializable{
    private static final long serialVersionUID = 964584329L;

    /**
     * Null until set; serializing the bean requires the list and its elements to be Serializable.
     */
    private List<Linkpointlist> linkpointlist;

    public void setLinkpointlist(List<Linkpointlist> linkpointlist) {
        this.linkpointlist = linkpointlist;
    }

    public List<Linkpointlist> getLinkpointlist() {
        return linkpointlist;
    }

    @Override
    public String toString() {
        return "LinkpointlistBean [linkpointlist = " + linkpointlist + "]";
    }
}
