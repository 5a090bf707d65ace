/*
 * Java wrapper around a native struct reached through AiPN_3CSJNI. Each instance holds a native
 * pointer and an ownership flag, and each getter or setter passes that pointer to a JNI accessor
 * for the EventID, FileExt, FileIndex or FileSize field. The public constructor allocates a new
 * struct and owns it. delete, which finalize also calls, frees owned memory at most once.
 */
package com.cs2;

public class st_AiPN_3CS_File {

	/**
	 * When true, delete frees the native struct. The flag is cleared before the free call, so a
	 * second delete cannot free it again.
	 */
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;
	
	protected st_AiPN_3CS_File(long cPtr, boolean cMemoryOwn)
	  {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }

	  protected static long getCPtr(st_AiPN_3CS_File obj)
	  {
	    // Maps null to a zero pointer for passing to native code.
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	  protected void finalize()
	  {
	    delete();
	  }

	  public synchronized void delete()
	  {
	    if (swigCPtr != 0)
	    {
	      if (swigCMemOwn)
	      {
	        swigCMemOwn = false;
	        AiPN_3CSJNI.delete_st_AiPN_3CS_File(swigCPtr);
	      }

	      // Zeroed even when the pointer was not owned, so later delete calls skip both branches.
	      swigCPtr = 0;
	    }
	  }

	  public void setEventID(long value)
	  {
	    AiPN_3CSJNI.st_AiPN_3CS_File_EventID_set(swigCPtr, this, value);
	  }

	  public long getEventID()
	  {
	    return AiPN_3CSJNI.st_AiPN_3CS_File_EventID_get(swigCPtr, this);
	  }

	  public void setFileExt(String value)
	  {
	    AiPN_3CSJNI.st_AiPN_3CS_File_FileExt_set(swigCPtr, this, value);
	  }

	  public String getFileExt()
	  {
	    return AiPN_3CSJNI.st_AiPN_3CS_File_FileExt_get(swigCPtr, this);
	  }

	  public void setFileIndex(int value)
	  {
	    AiPN_3CSJNI.st_AiPN_3CS_File_FileIndex_set(swigCPtr, this, value);
	  }

	  public int getFileIndex()
	  {
	    return AiPN_3CSJNI.st_AiPN_3CS_File_FileIndex_get(swigCPtr, this);
	  }

	  public void setFileSize(long value)
	  {
	    AiPN_3CSJNI.st_AiPN_3CS_File_FileSize_set(swigCPtr, this, value);
	  }

	  public long getFileSize()
	  {
	    return AiPN_3CSJNI.st_AiPN_3CS_File_FileSize_get(swigCPtr, this);
	  }

	  public st_AiPN_3CS_File()
	  {
	    // Allocates a fresh native struct and marks this wrapper as its owner, so delete will free
	    // it.
	    this(AiPN_3CSJNI.new_st_AiPN_3CS_File(), true);
	  }

}
