/*
 * A button that keeps a selected flag and switches its background between two drawable resource
 * ids passed to Init, recording in CikTimes when it was last selected.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxBtn extends Button
{
	private static final String TAG="lxBtn";
	private Context Cntx = null;
    private boolean Sel = false;
    public boolean IsSelMode = true;
    private int NorId = 0, SelId = 0;
    public long CikTimes = 0;

	public lxBtn(Context context)
	{
		super(context);
		Cntx = context;
	}

	public lxBtn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Cntx = context;
	}

	public lxBtn(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Cntx = context;
	}

    public void Init(boolean sel, int Nor, int Sel)
    {
    	NorId = Nor; SelId = Sel;
        setSel(sel);
	}
    public void Init(boolean sel, boolean SelMode, int Nor, int iSel)
    {
    	NorId = Nor; SelId = iSel;
        IsSelMode = SelMode;
        setSel(sel);
	}

    public boolean getSel(){
    	return Sel;
    }
    
    public void setSel(boolean sel){
        Sel = sel;
		CikTimes = (Sel)?System.currentTimeMillis():0;
		// Until Init supplies both ids, only the flag and the time are updated and the background
		// stays as it is.
		if (Cntx == null || NorId == 0 || SelId == 0)
			return;

    	// In the other mode both ids go to lgUtil.setViewClickBg, with the current state's id
    	// first.
    	if (IsSelMode)
			this.setBackgroundResource((Sel)?SelId:NorId);
		else if (Sel)
			lgUtil.setViewClickBg(Cntx, this, SelId, NorId);
		else
			lgUtil.setViewClickBg(Cntx, this, NorId, SelId);
    }

	public boolean turnSel()
	{
		setSel(!Sel);
		return Sel;
	}
}
