/*
 * Opens the metrics screen of a visit started without a photo at a route store, then fills product
 * rows found by their text. The rows sit in a RecyclerView on each ViewPager page, so row() lays
 * each list out at a fixed size before searching it. type() sets a value between gaining and
 * losing focus, and a list value is picked from its dialog. savedValues() reads the results back
 * from the forms FormHandler holds for the visit. Other tests cover the block on leaving with a
 * mandatory value missing, the text input types, and a product photo that is stored and uploaded.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Formulario;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Capturing metrics per product (job 8) during a started visit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetricsTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();
    /**
     * Set by openMetrics; savedValues and the photo test read the visit's forms through its id, so
     * they must run after it.
     */
    private Captura visit;

    private MetricaTabs openMetrics() {
        // Row 0 of the route is the default store.
        return openMetrics(0);
    }

    /** The metrics of a visit started at the store in the given row of the route. */
    private MetricaTabs openMetrics(int store) {
        syncedSession(app, 7);
        positionAt(19.4194, -99.1617);
        RutaActivity ruta = openStore(host, store);
        visit = startVisitWithoutPhoto(host, ruta);
        // The capture-data button works only after the visit has been started on the store screen.
        ruta.findViewById(R.id.btn_capturar_datos).performClick();
        return (MetricaTabs) host.settleUntil(() -> host.front() instanceof MetricaTabs);
    }

    /** The row of the product whose value is a list (or a field), on whichever page holds it. */
    private static View row(MetricaTabs metrics, String product, boolean list) {
        ViewPager pager = metrics.findViewById(R.id.pager);
        for (int page = 0; page < pager.getChildCount(); page++) {
            RecyclerView products = pager.getChildAt(page).findViewById(R.id.rvProducts);
            // Each page's list is measured and laid out at 1000 × 2000 pixels; without a layout
            // pass the RecyclerView holds no child rows to search.
            products.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            products.layout(0, 0, 1000, 2000);
            for (int i = 0; i < products.getChildCount(); i++) {
                View row = products.getChildAt(i);
                // A product may show up in two rows. Only the row whose wanted control is visible
                // matches, so Frijoles with list false returns the row showing valor.
                int shown = row.findViewById(list ? R.id.listaCerrada : R.id.valor).getVisibility();
                if (AppHost.texts(row).toString().contains(product) && shown == View.VISIBLE) {
                    return products.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row for " + product);
    }

    /**
     * Focus, text, then focus cleared, in a user's order, so anything the screen does when focus
     * changes runs too.
     */
    private static void type(View row, String value) {
        EditText field = row.findViewById(R.id.valor);
        field.requestFocus();
        field.setText(value);
        field.clearFocus();
    }

    /**
     * Maps product id to saved quantity; a product with several forms keeps the one read last.
     */
    private Map<Integer, String> savedValues() {
        Map<Integer, String> values = new HashMap<>();
        for (Formulario form : new FormHandler(app).getFormsByCaptura(visit.getId())) {
            values.put(form.getProducto().getId(), form.getCantidad());
        }
        return values;
    }

    @Test
    public void valuesOfEachTypeAreSavedForTheVisit() {
        MetricaTabs metrics = openMetrics();
        assertEquals(2, ((ViewPager) metrics.findViewById(R.id.pager)).getAdapter().getCount());
        type(row(metrics, "Frijoles", false), "18.50");
        row(metrics, "Frijoles", true).findViewById(R.id.listaCerrada).performClick();
        host.settle();
        // Clicking item 0 picks the first option of the list dialog; the test then waits until
        // product 73 has Sí saved.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        host.settleUntil(() -> "Sí".equals(savedValues().get(73)));
        assertEquals("18.50", savedValues().get(71));
    }

    @Test
    public void leavingIsBlockedWhileAMandatoryValueIsMissing() {
        MetricaTabs metrics = openMetrics();
        // Back with a mandatory value empty keeps the screen open and shows Campos obligatorios.
        // After Frijoles is filled, the same back press finishes it.
        metrics.onBackPressed();
        host.settle();
        assertFalse(metrics.isFinishing());
        assertTrue(dialogTexts().contains("Campos obligatorios"));

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).dismiss();
        type(row(metrics, "Frijoles", false), "20");
        metrics.onBackPressed();
        host.settle();
        assertTrue(metrics.isFinishing());
    }

    @Test
    public void textFieldsTakeTextAndKeepTheCursorWhileLowercasing() {
        // Abarrotes Centro: a key field (option 10) and a lower-case comment (option 11)
        MetricaTabs metrics = openMetrics(1);
        EditText key = row(metrics, "Clave", false).findViewById(R.id.valor);
        // Masking with TYPE_MASK_CLASS compares only the class bits, so extra flags on the key
        // field do not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, key.getInputType() & InputType.TYPE_MASK_CLASS);
        EditText comment = row(metrics, "Comentario", false).findViewById(R.id.valor);
        comment.setText("abc");
        comment.setSelection(1);
        // Trace: abc with the cursor at 1, then X inserted gives aXbc, lower-cased to axbc. The
        // cursor must now be at 2 for y to land there and give axybc.
        comment.getText().insert(comment.getSelectionStart(), "X");
        comment.getText().insert(comment.getSelectionStart(), "y");
        assertEquals("axybc", comment.getText().toString());
    }

    @Test
    public void aProductPhotoIsStoredOnItsFormAndUploaded() throws Exception {
        MetricaTabs metrics = openMetrics();
        // The camera button of the Jugo row starts the picture that takePicture completes.
        row(metrics, "Jugo", false).findViewById(R.id.cambutton).performClick();
        host.settle();
        File photo = takePicture(host, metrics);
        host.settle();
        String name = photo.getName();
        // The photo is stored on product 72's form under the file's name and kept in the images
        // table. It then reaches the server under sp-mobile/images/fotos/ with that name.
        assertTrue(new FormHandler(app).getFormsByCaptura(visit.getId()).stream()
                .anyMatch(f -> f.getProducto().getId() == 72 && name.equals(f.getImagen())));
        assertNotNull(new ImagesHandler(app).getImage(name));
        host.settleUntil(() -> server.objects.containsKey("sp-mobile/images/fotos/" + name));
    }
}
