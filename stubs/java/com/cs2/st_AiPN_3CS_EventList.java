// Stand-in for the SWIG proxy of the native CS2 AiPN_3CS library's event-list struct
// (libAiPN_3CS_API.so), which is not available here; same shape as st_AiPN_3CS_File.
package com.cs2;

public class st_AiPN_3CS_EventList {

    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected st_AiPN_3CS_EventList(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public st_AiPN_3CS_EventList() {
        this(AiPN_3CSJNI.new_st_AiPN_3CS_EventList(), true);
    }

    protected static long getCPtr(st_AiPN_3CS_EventList obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                AiPN_3CSJNI.delete_st_AiPN_3CS_EventList(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public int getNumEvents() {
        return AiPN_3CSJNI.st_AiPN_3CS_EventList_NumEvents_get(swigCPtr, this);
    }

    public st_AiPN_3CS_Event get_Event_element(int index) {
        long cPtr = AiPN_3CSJNI.st_AiPN_3CS_EventList_get_Event_element(swigCPtr, this, index);
        return (cPtr == 0) ? null : new st_AiPN_3CS_Event(cPtr, false);
    }
}
