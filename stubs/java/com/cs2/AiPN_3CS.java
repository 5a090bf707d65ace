// Stand-in for the native CS2 AiPN_3CS library (libAiPN_3CS_API.so, SWIG module class), which is
// not available here: a small in-memory 3CS event cloud. The host adds events for a DID with
// addEvent (the "cloud"); AiPN_3CS_Sync copies them into the local repository, which
// QueryEventList / Load* / DownloadFile / DeleteEvents work on; DeleteEventsCloud removes them
// from the cloud.
package com.cs2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.cs2.AiPN_3CSConstants.*;

public class AiPN_3CS {

    private static final class Stored {
        long id; long utct; String content; String[] exts; byte[][] data;
    }

    private static final Object lock = new Object();
    private static final Map<String, List<Stored>> cloud = new HashMap<>();
    private static final Map<String, List<Stored>> local = new HashMap<>();
    private static final Map<String, long[]> downloads = new HashMap<>();
    private static long nextEventId = 1;
    private static boolean initialized;

    /** Host side: an event for DID arrives in the cloud (utct in seconds). */
    public static void addEvent(String did, long utct, String pushContent, String[] fileExts) {
        addEvent(did, utct, pushContent, fileExts, null);
    }

    /** Same, with the bytes of each file (null entries get a generated small file). */
    public static void addEvent(String did, long utct, String pushContent, String[] fileExts, byte[][] fileData) {
        synchronized (lock) {
            Stored s = new Stored();
            s.id = nextEventId++;
            s.utct = utct;
            s.content = pushContent == null ? "" : pushContent;
            s.exts = fileExts == null ? new String[0] : fileExts.clone();
            s.data = new byte[s.exts.length][];
            for (int i = 0; i < s.exts.length; i++) {
                byte[] d = fileData != null && i < fileData.length ? fileData[i] : null;
                s.data[i] = d != null ? d : makeFile(did, utct, i, s.exts[i]);
            }
            events(cloud, did).add(s);
        }
    }

    private static List<Stored> events(Map<String, List<Stored>> store, String did) {
        List<Stored> l = store.get(did);
        if (l == null) store.put(did, l = new ArrayList<>());
        return l;
    }

    private static Stored find(String did, long id) {
        for (Map<String, List<Stored>> store : new Map[]{local, cloud}) {
            List<Stored> l = store.get(did);
            if (l != null) for (Stored s : l) if (s.id == id) return s;
        }
        return null;
    }

    /** A small picture for image files, a short text otherwise. */
    private static byte[] makeFile(String did, long utct, int index, String ext) {
        String text = "3CS file " + index + " of event " + utct + " from " + did;
        if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext)) {
            try {
                Bitmap bmp = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);
                c.drawColor(Color.rgb(40, 60 + (int) (utct % 120), 110));
                Paint p = new Paint();
                p.setColor(Color.WHITE);
                p.setTextSize(16);
                c.drawText(did + "  #" + index, 12, 90, p);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bmp.compress("png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, out);
                if (out.size() > 0) return out.toByteArray();
            } catch (Throwable ignored) {
                // no graphics available: fall back to text
            }
        }
        return text.getBytes();
    }

    private static AiPN_3CSJNI.EventRec eventRec(st_AiPN_3CS_Event e) {
        return AiPN_3CSJNI.deref(st_AiPN_3CS_Event.getCPtr(e), AiPN_3CSJNI.EventRec.class);
    }

    private static AiPN_3CSJNI.ListRec listRec(st_AiPN_3CS_EventList l) {
        return AiPN_3CSJNI.deref(st_AiPN_3CS_EventList.getCPtr(l), AiPN_3CSJNI.ListRec.class);
    }

    public static String AiPN_3CS_GetAPIVersion(long[] version) {
        if (version != null && version.length > 0) version[0] = 0x01000000L;
        return "1.0.0.0";
    }

    public static int AiPN_3CS_Initialize(String info, String authWord, String repositoryFolder, int[] sktErrno) {
        synchronized (lock) {
            if (sktErrno != null && sktErrno.length > 0) sktErrno[0] = 0;
            if (initialized) return ERROR_AiPN_3CS_AlreadyInitialize;
            if (info == null || info.length() == 0 || repositoryFolder == null) return ERROR_AiPN_3CS_InvalidParameter;
            new File(repositoryFolder).mkdirs();
            initialized = true;
            return ERROR_AiPN_3CS_NoError;
        }
    }

    public static int AiPN_3CS_DeInitialize() {
        synchronized (lock) {
            if (!initialized) return ERROR_AiPN_3CS_NotInitialized;
            initialized = false;
            return ERROR_AiPN_3CS_NoError;
        }
    }

    /** Breaks a blocking call; every call here returns at once, so there is nothing to break. */
    public static int AiPN_3CS_APIBreak() {
        return ERROR_AiPN_3CS_NoError;
    }

    /** Copies the DID's cloud events that the local repository does not have yet. */
    public static int AiPN_3CS_Sync(String DID, String subscribeKey, int syncOption, int[] sktErrno) {
        synchronized (lock) {
            if (sktErrno != null && sktErrno.length > 0) sktErrno[0] = 0;
            if (!initialized) return ERROR_AiPN_3CS_NotInitialized;
            if (DID == null || DID.length() == 0) return ERROR_AiPN_3CS_InvalidDID;
            List<Stored> mine = events(local, DID);
            List<Stored> theirs = cloud.get(DID);
            if (theirs != null) {
                for (Stored s : theirs) {
                    boolean have = false;
                    for (Stored m : mine) if (m.id == s.id) { have = true; break; }
                    if (!have) mine.add(s);
                }
            }
            return ERROR_AiPN_3CS_NoError;
        }
    }

    /** Fills the list (replacing its content) with local events of DID with fromUTCT <= UTCT <= toUTCT. */
    public static int AiPN_3CS_QueryEventList(st_AiPN_3CS_EventList list, String DID, long fromUTCT, long toUTCT,
                                              int maxEvents, int descOrder, int autoLoadPushContent) {
        AiPN_3CSJNI.ListRec lr = listRec(list);
        if (lr == null) return ERROR_AiPN_3CS_InvalidParameter;
        if (DID == null || DID.length() == 0) return ERROR_AiPN_3CS_InvalidDID;
        List<Stored> found = new ArrayList<>();
        synchronized (lock) {
            List<Stored> mine = local.get(DID);
            if (mine != null) for (Stored s : mine) if (s.utct >= fromUTCT && s.utct <= toUTCT) found.add(s);
        }
        final boolean desc = descOrder != 0;
        found.sort((a, b) -> desc ? Long.compare(b.utct, a.utct) : Long.compare(a.utct, b.utct));
        if (maxEvents > 0 && found.size() > maxEvents) found = found.subList(0, maxEvents);
        synchronized (lr) {
            lr.events.clear();
            for (Stored s : found) {
                AiPN_3CSJNI.EventRec er = new AiPN_3CSJNI.EventRec();
                er.did = DID;
                er.id = s.id;
                er.utct = s.utct;
                if (autoLoadPushContent != 0) {
                    er.content = s.content;
                    er.contentLoaded = true;
                }
                lr.events.add(AiPN_3CSJNI.alloc(er));
            }
        }
        return ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_ReleaseEventList(st_AiPN_3CS_EventList list) {
        AiPN_3CSJNI.ListRec lr = listRec(list);
        if (lr == null) return ERROR_AiPN_3CS_InvalidParameter;
        synchronized (lr) {
            for (long e : lr.events) AiPN_3CSJNI.free(e);
            lr.events.clear();
        }
        return ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_LoadEventPushContent(st_AiPN_3CS_Event event, String DID, int[] sktErrno) {
        AiPN_3CSJNI.EventRec er = eventRec(event);
        if (sktErrno != null && sktErrno.length > 0) sktErrno[0] = 0;
        if (er == null) return ERROR_AiPN_3CS_InvalidParameter;
        synchronized (lock) {
            Stored s = find(DID, er.id);
            if (s == null) return ERROR_AiPN_3CS_NoSuchEvent;
            er.content = s.content;
            er.contentLoaded = true;
        }
        return ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_LoadEventFileList(st_AiPN_3CS_Event event, String DID, int[] sktErrno) {
        AiPN_3CSJNI.EventRec er = eventRec(event);
        if (sktErrno != null && sktErrno.length > 0) sktErrno[0] = 0;
        if (er == null) return ERROR_AiPN_3CS_InvalidParameter;
        synchronized (lock) {
            Stored s = find(DID, er.id);
            if (s == null) return ERROR_AiPN_3CS_NoSuchEvent;
            for (long f : er.files) AiPN_3CSJNI.free(f);
            er.files.clear();
            for (int i = 0; i < s.exts.length; i++) {
                AiPN_3CSJNI.FileRec fr = new AiPN_3CSJNI.FileRec();
                fr.eventID = s.id;
                fr.fileExt = s.exts[i];
                fr.fileIndex = i;
                fr.fileSize = s.data[i].length;
                er.files.add(AiPN_3CSJNI.alloc(fr));
            }
        }
        return ERROR_AiPN_3CS_NoError;
    }

    /** Writes the file's bytes to savePath (kept when it exists and overwrite is 0). */
    public static int AiPN_3CS_DownloadFile(st_AiPN_3CS_File file, String DID, String savePath, int overwrite, int[] sktErrno) {
        if (sktErrno != null && sktErrno.length > 0) sktErrno[0] = 0;
        if (file == null || savePath == null) return ERROR_AiPN_3CS_InvalidParameter;
        byte[] data;
        synchronized (lock) {
            if (!initialized) return ERROR_AiPN_3CS_NotInitialized;
            Stored s = find(DID, file.getEventID());
            int idx = file.getFileIndex();
            if (s == null || idx < 0 || idx >= s.data.length) return ERROR_AiPN_3CS_NoSuchEvent;
            data = s.data[idx];
        }
        File target = new File(savePath);
        if (!target.exists() || overwrite != 0) {
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(data);
            } catch (Exception e) {
                return ERROR_AiPN_3CS_FileError;
            }
        }
        synchronized (lock) {
            downloads.put(savePath, new long[]{data.length, data.length});
        }
        return ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_GetFileDownloadStatus(st_AiPN_3CS_File file, String DID, String savePath,
                                                     long[] completedSize, long[] totalSize) {
        long[] st;
        synchronized (lock) {
            st = downloads.get(savePath);
        }
        if (st == null) {
            File f = savePath == null ? null : new File(savePath);
            if (f == null || !f.exists()) return ERROR_AiPN_3CS_NoSuchEvent;
            st = new long[]{f.length(), f.length()};
        }
        if (completedSize != null && completedSize.length > 0) completedSize[0] = st[0];
        if (totalSize != null && totalSize.length > 0) totalSize[0] = st[1];
        return ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_DeleteEventsCloud(st_AiPN_3CS_EventList list, int[] sktErrno) {
        if (sktErrno != null && sktErrno.length > 0) sktErrno[0] = 0;
        return delete(list, cloud);
    }

    public static int AiPN_3CS_DeleteEvents(st_AiPN_3CS_EventList list) {
        return delete(list, local);
    }

    private static int delete(st_AiPN_3CS_EventList list, Map<String, List<Stored>> store) {
        AiPN_3CSJNI.ListRec lr = listRec(list);
        if (lr == null) return ERROR_AiPN_3CS_InvalidParameter;
        synchronized (lock) {
            for (long p : lr.events) {
                AiPN_3CSJNI.EventRec er = AiPN_3CSJNI.deref(p, AiPN_3CSJNI.EventRec.class);
                List<Stored> l = er == null ? null : store.get(er.did);
                if (l == null) continue;
                for (Iterator<Stored> it = l.iterator(); it.hasNext(); ) if (it.next().id == er.id) it.remove();
            }
        }
        return ERROR_AiPN_3CS_NoError;
    }
}
