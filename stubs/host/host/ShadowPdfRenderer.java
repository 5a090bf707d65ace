// The host's stand-in for the phone's PDF renderer (android.graphics.pdf.PdfRenderer, pdfium), which
// cannot open a file on the JVM: the document is read from the file descriptor with Apache PDFBox,
// and a page is drawn into the given bitmap as pdfium does, over what the bitmap holds, the page
// filling the bitmap unless a transform maps page points to bitmap pixels.
package host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject private PdfRenderer real;
    private ParcelFileDescriptor input;
    private PDDocument doc;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        doc = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return doc.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Only the index is checked, unlike Android's PdfRenderer, which also throws
        // IllegalStateException while another page is still open or after the renderer is closed.
        if (index < 0 || index >= doc.getNumberOfPages()) throw new IllegalArgumentException("Invalid page index");
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        doc.close();
        input.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
        }

        private PDRectangle box() {
            return renderer.doc.getPage(index).getCropBox();
        }

        @Implementation
        protected int getWidth() {
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = page.createGraphics();
            g.setBackground(new Color(0, true)); // what the page does not paint stays as the bitmap had it
            if (destClip != null) g.clip(new Rectangle(destClip.left, destClip.top, destClip.width(), destClip.height()));
            float[] m = new float[9];
            if (transform != null) transform.getValues(m);
            g.transform(transform != null ? new AffineTransform(m[0], m[3], m[1], m[4], m[2], m[5])
                    : AffineTransform.getScaleInstance(w / box().getWidth(), h / (double) box().getHeight()));
            new PDFRenderer(renderer.doc).renderPageToGraphics(index, g);
            int[] px = new int[w * h];
            bitmap.getPixels(px, 0, w, 0, 0, w, h);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, w, h, px, 0, w);
            img.createGraphics().drawImage(page, 0, 0, null);
            img.getRGB(0, 0, w, h, px, 0, w);
            bitmap.setPixels(px, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
