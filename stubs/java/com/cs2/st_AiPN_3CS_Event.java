// Stand-in for the SWIG proxy of the native CS2 AiPN_3CS library's event struct
// (libAiPN_3CS_API.so), which is not available here; same shape as st_AiPN_3CS_File.
package com.cs2;

public class st_AiPN_3CS_Event {

    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected st_AiPN_3CS_Event(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(st_AiPN_3CS_Event obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                AiPN_3CSJNI.delete_st_AiPN_3CS_Event(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public long getUTCT() {
        return AiPN_3CSJNI.st_AiPN_3CS_Event_UTCT_get(swigCPtr, this);
    }

    public int getContentSize() {
        return AiPN_3CSJNI.st_AiPN_3CS_Event_ContentSize_get(swigCPtr, this);
    }

    public String getPPushContent() {
        return AiPN_3CSJNI.st_AiPN_3CS_Event_pPushContent_get(swigCPtr, this);
    }

    public int getNumFiles() {
        return AiPN_3CSJNI.st_AiPN_3CS_Event_NumFiles_get(swigCPtr, this);
    }

    public st_AiPN_3CS_File get_File_element(int index) {
        long cPtr = AiPN_3CSJNI.st_AiPN_3CS_Event_get_File_element(swigCPtr, this, index);
        return (cPtr == 0) ? null : new st_AiPN_3CS_File(cPtr, false);
    }
}
