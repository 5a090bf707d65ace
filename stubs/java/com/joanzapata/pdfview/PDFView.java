// Stand-in for the JoanZapata android-pdfview library (com.joanzapata.pdfview), which is not
// served here: shows one page at a time, rendered with android.graphics.pdf.PdfRenderer; a
// horizontal (or vertical, with swipeVertical) swipe turns the page. Pages are 1-based.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends View {
    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int page = 1, pageCount;
    private boolean swipeEnabled = true, swipeVertical;
    private float downX, downY;
    private OnPageChangeListener onPageChange;
    private OnDrawListener onDraw;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener pageChange;
        private OnDrawListener draw;
        private boolean swipe = true, vertical;

        private Configurator(File file) { this.file = file; }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { pageChange = l; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator onDraw(OnDrawListener l) { draw = l; return this; }
        /**
         * The show flag is ignored in this stub and no minimap is ever drawn, unlike
         * android-pdfview, which can show a small overview of the page while zoomed in.
         */
        public Configurator showMinimap(boolean show) { return this; }
        public Configurator swipeVertical(boolean v) { vertical = v; return this; }
        public Configurator enableSwipe(boolean e) { swipe = e; return this; }

        /**
         * In this stub the file is opened and loadComplete is called at once on the calling
         * thread, unlike android-pdfview, which decodes the document in a background task and
         * reports completion later.
         */
        public void load() {
            recycle();
            onPageChange = pageChange;
            onDraw = draw;
            swipeEnabled = swipe;
            swipeVertical = vertical;
            try {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                pageCount = renderer.getPageCount();
            } catch (Exception e) {
                Log.e("PDFView", "cannot open " + file + ": " + e);
                pageCount = 0;
            }
            if (onLoad != null) onLoad.loadComplete(pageCount);
            jumpTo(defaultPage);
        }
    }

    public int getCurrentPage() { return page; }

    public int getPageCount() { return pageCount; }

    public void jumpTo(int p) {
        if (pageCount == 0) return;
        page = Math.max(1, Math.min(pageCount, p));
        render();
        if (onPageChange != null) onPageChange.onPageChanged(page, pageCount);
    }

    private void render() {
        if (renderer == null) return;
        try (PdfRenderer.Page pg = renderer.openPage(page - 1)) {
            int w = getWidth() > 0 ? getWidth() : pg.getWidth();
            int h = Math.max(1, w * pg.getHeight() / Math.max(1, pg.getWidth()));
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.WHITE);
            pg.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageBitmap = b;
        } catch (Exception e) {
            Log.e("PDFView", "cannot render page " + page + ": " + e);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) render();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null) return;
        float scale = Math.min(getWidth() / (float) pageBitmap.getWidth(), getHeight() / (float) pageBitmap.getHeight());
        int w = (int) (pageBitmap.getWidth() * scale), h = (int) (pageBitmap.getHeight() * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(pageBitmap, null, new Rect(left, top, left + w, top + h), null);
        if (onDraw != null) onDraw.onLayerDrawn(canvas, w, h, page);
    }

    /**
     * This stub only turns one page per swipe longer than 48 dp, with no pinch zoom or drag,
     * unlike android-pdfview, which supports zooming and dragging the document.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swipeEnabled || pageCount == 0) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            float d = swipeVertical ? e.getY() - downY : e.getX() - downX;
            if (Math.abs(d) > getResources().getDisplayMetrics().density * 48) jumpTo(d < 0 ? page + 1 : page - 1);
        }
        return true;
    }

    public void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        pageBitmap = null;
        pageCount = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }
}
