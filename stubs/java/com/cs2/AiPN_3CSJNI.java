// Stand-in for the JNI class of the native CS2 AiPN_3CS library (libAiPN_3CS_API.so), which is not
// available here: the "native structs" are Java records kept in a map under fake pointers, so the
// SWIG proxies (st_AiPN_3CS_File / _Event / _EventList) work unchanged.
package com.cs2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AiPN_3CSJNI {

    static final class FileRec { long eventID; String fileExt = ""; int fileIndex; long fileSize; }

    static final class EventRec {
        String did; long id; long utct; String content = ""; boolean contentLoaded;
        final List<Long> files = new ArrayList<>();
    }

    static final class ListRec { final List<Long> events = new ArrayList<>(); }

    private static final Map<Long, Object> heap = new ConcurrentHashMap<>();
    private static final AtomicLong nextPtr = new AtomicLong(0x10000);

    static long alloc(Object rec) {
        long p = nextPtr.addAndGet(16);
        heap.put(p, rec);
        return p;
    }

    static <T> T deref(long ptr, Class<T> type) {
        Object o = heap.get(ptr);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    /** Frees a record and everything it owns (list -> events -> files). */
    static void free(long ptr) {
        Object o = heap.remove(ptr);
        if (o instanceof ListRec) for (long e : ((ListRec) o).events) free(e);
        if (o instanceof EventRec) for (long f : ((EventRec) o).files) free(f);
    }

    private static FileRec file(long p) { FileRec f = deref(p, FileRec.class); return f != null ? f : new FileRec(); }
    private static EventRec event(long p) { EventRec e = deref(p, EventRec.class); return e != null ? e : new EventRec(); }
    private static ListRec list(long p) { ListRec l = deref(p, ListRec.class); return l != null ? l : new ListRec(); }

    // st_AiPN_3CS_File
    public static long new_st_AiPN_3CS_File() { return alloc(new FileRec()); }
    public static void delete_st_AiPN_3CS_File(long p) { free(p); }
    public static void st_AiPN_3CS_File_EventID_set(long p, st_AiPN_3CS_File self, long v) { file(p).eventID = v; }
    public static long st_AiPN_3CS_File_EventID_get(long p, st_AiPN_3CS_File self) { return file(p).eventID; }
    public static void st_AiPN_3CS_File_FileExt_set(long p, st_AiPN_3CS_File self, String v) { file(p).fileExt = v; }
    public static String st_AiPN_3CS_File_FileExt_get(long p, st_AiPN_3CS_File self) { return file(p).fileExt; }
    public static void st_AiPN_3CS_File_FileIndex_set(long p, st_AiPN_3CS_File self, int v) { file(p).fileIndex = v; }
    public static int st_AiPN_3CS_File_FileIndex_get(long p, st_AiPN_3CS_File self) { return file(p).fileIndex; }
    public static void st_AiPN_3CS_File_FileSize_set(long p, st_AiPN_3CS_File self, long v) { file(p).fileSize = v; }
    public static long st_AiPN_3CS_File_FileSize_get(long p, st_AiPN_3CS_File self) { return file(p).fileSize; }

    // st_AiPN_3CS_Event
    public static void delete_st_AiPN_3CS_Event(long p) { free(p); }
    public static long st_AiPN_3CS_Event_UTCT_get(long p, st_AiPN_3CS_Event self) { return event(p).utct; }
    public static int st_AiPN_3CS_Event_ContentSize_get(long p, st_AiPN_3CS_Event self) {
        EventRec e = event(p);
        return e.contentLoaded && e.content != null ? e.content.getBytes().length : 0;
    }
    public static String st_AiPN_3CS_Event_pPushContent_get(long p, st_AiPN_3CS_Event self) {
        EventRec e = event(p);
        return e.contentLoaded ? e.content : null;
    }
    public static int st_AiPN_3CS_Event_NumFiles_get(long p, st_AiPN_3CS_Event self) { return event(p).files.size(); }
    public static long st_AiPN_3CS_Event_get_File_element(long p, st_AiPN_3CS_Event self, int i) {
        List<Long> files = event(p).files;
        return i >= 0 && i < files.size() ? files.get(i) : 0;
    }

    // st_AiPN_3CS_EventList
    public static long new_st_AiPN_3CS_EventList() { return alloc(new ListRec()); }
    public static void delete_st_AiPN_3CS_EventList(long p) { free(p); }
    public static int st_AiPN_3CS_EventList_NumEvents_get(long p, st_AiPN_3CS_EventList self) { return list(p).events.size(); }
    public static long st_AiPN_3CS_EventList_get_Event_element(long p, st_AiPN_3CS_EventList self, int i) {
        List<Long> events = list(p).events;
        return i >= 0 && i < events.size() ? events.get(i) : 0;
    }
}
