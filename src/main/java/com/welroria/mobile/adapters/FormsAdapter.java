/*
 * Binds each Formulario row of a Metrica to a form row where the user enters or picks a value for
 * a product, and persists that value through FormHandler. The constructor takes the list from the
 * metrica. onBindViewHolder then uses the product's option code to choose the row's input type,
 * filters or choice dialog, and wires listeners that write back into the Formulario list and the
 * database. Typed values are saved when the field loses focus or a date is picked, list choices
 * are saved on a background thread, and the camera button stores the row's details in shared
 * preferences before handing off to the host through ProductInterface.
 */
package com.welroria.mobile.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welroria.mobile.R;
import com.welroria.mobile.dialog.DatePickerFragment;
import com.welroria.mobile.interfaces.DatePickerListener;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.sqlite.ProductoHandler;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Metrica;
import com.welroria.mobile.vo.Producto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormsAdapter extends RecyclerView.Adapter<FormsAdapter.ViewHolder> {
    private static final String TAG = FormsAdapter.class.getSimpleName();
    private static final String CUALQUIER_DIGITO = "Cualquier Digito";
    /**
     * Accepts an optional leading minus, then up to five digits with an optional dot and at most
     * two decimals; for example "-12345.67", "3." and a lone "-" match, while "123456" and "1.234"
     * do not.
     */
    String numberPattern = "^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,2})$";
    /**
     * When 1, rows show only the product text; any other value, including the default 0, shows
     * brand and product.
     */
    int displayMode;
    Context ctx;
    int capturaId,encuestaId;
    private int metricaId;
    ArrayList<Integer> positions;
    private Metrica metrica;
    private ProductInterface productInterface;
    /**
     * Taken from the Metrica's getlForms() result; the listeners below change these Formulario
     * objects in place, finding them by the holder's current adapter position.
     */
    List<Formulario> lForm;
    private FragmentManager fragmentManager;
    /**
     * Default shared preferences, used to pass the camera flow the details of the row that asked
     * for a photo.
     */
    private SharedPreferences prefs;

    /**
     * The Metrica must not be null, because both the form list and metricaId are read from it
     * here. capturaId is stamped on every Formulario this adapter saves, and encuestaId on all
     * save paths except the multi-choice one.
     */
    public FormsAdapter(Context ctx, FragmentManager fragmentManager, Metrica metrica, int capturaId,int encuestaId, ProductInterface productInterface) {

        setMetrica(metrica);
        this.productInterface=productInterface;
        lForm = metrica.getlForms();
        this.ctx = ctx;
        this.fragmentManager = fragmentManager;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        int metricaid = getMetrica().getId();
        this.metricaId = metricaid;
        this.capturaId = capturaId;
        this.encuestaId=encuestaId;
        setlForm(lForm);
        if (positions == null) {
            positions = new ArrayList<>();
        }
        // Process-wide AppCompat switch that lets vector drawables be loaded from resources on
        // older platforms; it is set here, before any row is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Checks the text as it would look after the edit, not the inserted chunk alone: it splices
     * source into dest between dstart and dend, then drops the change by returning "" if
     * numberPattern fails, or keeps it as typed by returning null. Example: with "12.3" in the
     * field, typing "4" gives "12.34" and is kept, but a further "5" would give "12.345" and is
     * dropped.
     */
    InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An edit with an empty source range is a deletion and is always allowed, so any value
            // can be cleared.
            if (end > start) {
                String destTxt = dest.toString();
                String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                return (!resultingTxt.matches(numberPattern)) ? "" : null;
            }
            return null;
        }
    };

    /**
     * Checks only the inserted chunk: the whole chunk must be ASCII letters and spaces, or it is
     * dropped.
     */
    InputFilter letterFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String regex = "[a-zA-Z ]+";
            if (source.equals("")) { // for backspace
                return source;
            }
            if (source.toString().matches(regex)) {
                return source;
            }
            return "";
        }

    };
    /**
     * Same check as letterFilter, but a valid chunk is returned in lower case.
     */
    InputFilter lowerCaseFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String regex = "[a-zA-Z ]+";
            if (source.equals("")) { // for backspace
                return source;
            }
            if (source.toString().matches(regex)) {
                return source.toString().toLowerCase();
            }
            return "";
        }
    };

    /**
     * Every row inflates rv_row_metrics2; all differences between rows are applied in
     * onBindViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_row_metrics2, parent, false);
        return new ViewHolder(convertView);

    }
    /**
     * Copies the holder's EditText text into the row's Formulario, marks the row unsynced with
     * sync 0, flags an empty mandatory field, then picks the database operation. Only the
     * date-picker callback calls this method; the focus listener in onBindViewHolder repeats the
     * same steps inline.
     */
    final void saveData(final ViewHolder formsViewHolder) {
        Log.d(TAG,"ahuevo debe de entrar aqui");
        Formulario form = lForm.get(formsViewHolder.getAdapterPosition());
        form.setCapturaId(capturaId);
        form.setIdEncuesta(encuestaId);
        form.setCantidad(formsViewHolder.valor.getText().toString());
        form.setSync(0);
        String entered_mandatory_value = formsViewHolder.valor.getText().toString();
        if (form.getProducto().getMandatory() == 1 && entered_mandatory_value.equals("")) {
            formsViewHolder.valor.setError("Obligatorio");
        } else {
            formsViewHolder.valor.setError(null);
        }
        // Rule for the database write: a non-empty value with no stored row is inserted, an empty
        // value deletes, and anything else updates. Example: typing "5" first inserts, changing it
        // to "7" updates, and clearing the field deletes.
        FormHandler formh = new FormHandler(ctx);
        //existForm funtion checks db for if this value already exists
        if (!formh.existForm(form) && !entered_mandatory_value.isEmpty()) {
            //form does not exists on db and a new value is entered, lets insert it
            formh.addRow(form);
        } else if (form.getCantidad().equals("")) {
            //the user has emptied the value
            //we must remove it from the database
            formh.deleteRow(form);
        } else {

            formh.update(form);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder formsViewHolder, int position) {
        // All per-row data comes from the Formulario at this position and its Producto; option
        // picks the input behaviour in the switch below.
        final int option = getlForm().get(position).getProducto().getOption();
        final Producto producto=getlForm().get(position).getProducto();
        final String url = lForm.get(position).getProducto().getImage();
        String typeTxt = getlForm().get(position).getProducto().getOptionDsc();
        // "Abierta" rows are edited through the EditText. "Cerrada" rows are edited through the
        // listaCerrada button, which also hides the delete button. Any other description keeps the
        // layout's default visibility.
        if (typeTxt != null && typeTxt.equals("Abierta")) {
            formsViewHolder.valor.setVisibility(View.VISIBLE);
            formsViewHolder.listaCerrada.setVisibility(View.GONE);
        } else if (typeTxt != null && typeTxt.equals("Cerrada")) {

            formsViewHolder.valor.setVisibility(View.GONE);
            formsViewHolder.ibDelete.setVisibility(View.GONE);
            formsViewHolder.listaCerrada.setVisibility(View.VISIBLE);

        }
        Log.d(TAG,"URLPRoducto"+url);
        // Images are loaded with disk and memory caching both off, so every bind fetches the URL
        // again. The placeholder shows while loading and the error drawable if the load fails.
        // Rows without a URL leave ivProduct as it was inflated.
        if (url != null && !url.isEmpty()) {
            formsViewHolder.ivProduct.setVisibility(View.VISIBLE);
            Log.d(TAG,"URL producto"+url);
            Glide.with(ctx)
                    .load(url)
                    .fitCenter()
                    .error(R.drawable.ic_action_settings_voice)
                    .placeholder(R.drawable.ic_stat_sync)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(formsViewHolder.ivProduct);
        }
        String marca = getlForm().get(position).getProducto().getMarca();
        final String productds = getlForm().get(position).getProducto().getProducto();
        final int mandatory = getlForm().get(position).getProducto().getMandatory();
        int fotos = lForm.get(position).getProducto().getFotos();
        Log.d(TAG,"numero de fotos: "+fotos);
        final int mandatory_image = lForm.get(position).getProducto().getMandatory_image();
        Log.d(TAG,"mandatory_image from"+mandatory_image);
        final int productId = getlForm().get(position).getProducto().getId();
        String valor = getlForm().get(position).getCantidad();
        // A missing value and the literal text "null" both show as an empty field.
        if(valor != null){
            if(valor.equals("null")){
                valor="";
            }
        }else{
            valor="";
        }
        // Outside mode 1 the title is brand plus product, and any title containing "1. PRECIO CON
        // DESCUENTO" is drawn in red.
        if (displayMode != 1) {
            Log.d(TAG, "SIEMRPE ENTRA A QUI");
            formsViewHolder.item.setText(marca + " - " + productds);
            if (productds.contains("1. PRECIO CON DESCUENTO"))
                formsViewHolder.item.setTextColor(Color.RED);
        } else {
            formsViewHolder.item.setText(productds);
        }
        Log.d(TAG,"productods"+productds);
        Log.d(TAG,"valor"+valor);
        Log.d(TAG,"option_opt"+option);
        String imagen = getlForm().get(position).getImagen();
        int total_fotos_tomadas = 0;
        // getImagen is split on commas, and each piece counts as one photo taken.
        if (imagen != null) {
            String []spl = imagen.split(",");
            total_fotos_tomadas = spl.length;
        }
        Log.d(TAG," TOTAL DE FOTOS TOMADAS"+total_fotos_tomadas);

        // The badge shows how many photos are still owed: the required fotos minus those taken,
        // shown as 0 when the result is negative. Example: fotos 3 and imagen "a.jpg,b.jpg" give
        // 1, while four names against 3 required give -1, which is shown as 0.
        int total_fotos = fotos - total_fotos_tomadas;
        Log.d(TAG,"TOTAL DE FOTOS"+total_fotos);
        if (total_fotos < 0) {
            formsViewHolder.badge_notification_1.setText(Integer.toString(0));
        } else {
            formsViewHolder.badge_notification_1.setText(Integer.toString(total_fotos));
        }

        // Both widgets get the same saved value, because only one of them is visible for Abierta
        // or Cerrada rows.
        formsViewHolder.valor.setText(valor);
        formsViewHolder.listaCerrada.setText(valor);
        // Number is the base input type; the switch replaces it for the option codes that need
        // something else.
        formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Option codes: 1 and 5 free text, 2 date, 3 and 8 integers, 4 decimals, 6 multiple
        // choice, 7 single choice, 10 uppercase letters, 11 lowercase text; any other code falls
        // back to free text.
        switch (option) {
            case 1:
            case 5:

                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                //Set Input Type to Date
                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_DATETIME);
                // Tapping the field clears it and opens the date picker. The picked string is
                // written into the field and saved at once through saveData, without waiting for
                // focus loss.
                formsViewHolder.valor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View itemView) {
                        formsViewHolder.valor.getText().clear();
                        showDatePickerDialog(new DatePickerListener() {
                            @Override
                            public void onSelectDate(String message) {
                                formsViewHolder.valor.setText(message);
                                saveData(formsViewHolder);
                            }
                        });
                    }

                });

                break;
            case 3:
                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // setFilters replaces all filters on the field with decimalFilter, which limits
                // the value to numberPattern.
                formsViewHolder.valor.setFilters(new InputFilter[]{decimalFilter});
                break;
            case 6:
                // The multi-choice dialog reads its labels and checked states from the Producto.
                // Each tick updates the boolean array and also writes it back into the Producto
                // with setBooleanSelection.
                formsViewHolder.listaCerrada.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        CharSequence[] arrayStates = producto.getItemsStringSelection();
                        final boolean[] itemsBooleanSelection = producto.getItemsBooleanSelection();
                        builder.setMultiChoiceItems(arrayStates, itemsBooleanSelection, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                                itemsBooleanSelection[i] = b;
                                // Stores the selection as comma-separated flags: Arrays.toString
                                // gives "[true, false, true]", and removing the brackets and
                                // spaces leaves "true,false,true".
                                String BoolString = Arrays.toString(itemsBooleanSelection);
                                BoolString = BoolString.replace("[", "");
                                BoolString = BoolString.replace("]", "");
                                BoolString = BoolString.replace(" ", "");
                                producto.setBooleanSelection(BoolString);
                            }
                        }).setPositiveButton(ctx.getString(R.string.btn_acept), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On accept, the button shows the Producto's joined selection text
                                // before the mandatory check reads that text back.
                                formsViewHolder.listaCerrada.setText(producto.getStringSelection());
                                if (mandatory == 1) {
                                    ///validar primero que sea campo obligarotio
                                    Log.d(TAG, "esta esa la que debe de entrar: " + formsViewHolder.listaCerrada.getText());
                                    if (formsViewHolder.listaCerrada.getText().toString().equals("")) {
                                        formsViewHolder.listaCerrada.setError("obligatorio");
                                    } else {
                                        formsViewHolder.listaCerrada.setError(null);
                                    }
                                }

                                // The database writes run on a new thread so the dialog callback
                                // on the main thread does not wait for them. They store both the
                                // answer and, in the product's selection_boolean column, the
                                // ticked state.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Formulario form = lForm.get(formsViewHolder.getAdapterPosition());
                                        form.setCantidad(producto.getStringSelection());

                                    Formulario formulario = lForm.get(formsViewHolder.getAdapterPosition());
                                        formulario.setCapturaId(capturaId);
                                        FormHandler formh = new FormHandler(ctx);
                                        formh.addOrUpdateForm(formulario);
                                        ProductoHandler ph = new ProductoHandler(ctx);
                                        ph.updateProduct(producto.getId(),"selection_boolean",producto.getBooleanSelection());
                                    }
                                };
                                Thread thread = new Thread(runnable);
                                thread.start();
                            }
                        });
                        builder.setTitle("Eligue uno o varios valores");
                        builder.show();
                    }
                });
                break;
            case 7:

                formsViewHolder.listaCerrada.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        final CharSequence[] itemsStringSelection = producto.getItemsStringSelection();
                        // Single-choice dialog with the first item preselected. Choosing an item
                        // applies it, saves it and closes the dialog at once, so there is no
                        // accept button; Cancelar closes without changes.
                        builder.setSingleChoiceItems(itemsStringSelection, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                formsViewHolder.listaCerrada.setText(itemsStringSelection[which]);
                                // The chosen label becomes the Formulario's cantidad before the
                                // worker thread saves it.
                                lForm.get(formsViewHolder.getAdapterPosition()).setCantidad(itemsStringSelection[which].toString());
                                if (itemsStringSelection[which].toString().equals("") && mandatory == 1) {
                                    formsViewHolder.listaCerrada.setError("obligatorio");
                                } else {
                                    formsViewHolder.listaCerrada.setError(null);
                                }

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Formulario formulario = lForm.get(formsViewHolder.getAdapterPosition());
                                        formulario.setCapturaId(capturaId);
                                        formulario.setIdEncuesta(encuestaId);
                                        FormHandler formh = new FormHandler(ctx);
                                        formh.addOrUpdateForm(formulario);
                                    }
                                };
                                Thread thread = new Thread(runnable);
                                thread.start();
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("Cancelar", null);
                        builder.setTitle("Elige un valor");
                        builder.show();
                    }
                });
                break;
            case 8:
                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 10:
                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // Filters run in array order: AllCaps first uppercases the inserted text, then
                // letterFilter drops any chunk that is not letters or spaces.
                formsViewHolder.valor.setFilters(new InputFilter[]{new InputFilter.AllCaps(), letterFilter});
                break;

            case 11:
                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_TEXT);
                // This watcher lowercases the text after each change instead of filtering what is
                // typed.
                formsViewHolder.valor.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.d(TAG,"entra2");
                        String myString = s.toString();
                        // setText fires afterTextChanged again, but the new text is already lower
                        // case, so this check ends the recursion after one pass.
                        if (!myString.equals(myString.toLowerCase())) {
                            String lowerCase = myString.toLowerCase();
                            // The cursor stays where the user was typing.
                            int cursor = formsViewHolder.valor.getSelectionStart();
                            formsViewHolder.valor.setText(lowerCase);
                            formsViewHolder.valor.setSelection(cursor);
                        }
                    }
                });
                break;
            default:
                formsViewHolder.valor.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        // For mandatory products both widgets are flagged when empty, whichever one is visible, so
        // rows that are empty on bind are marked before the user touches them.
        if (mandatory == 1) {
            Log.d(TAG, "esta esa la que debe de entrar: " + formsViewHolder.valor.getText());
            Log.d(TAG, "esta esa la que debe de entrar: " + formsViewHolder.listaCerrada.getText());
            if (formsViewHolder.valor.getText().toString().equals("")) {
                formsViewHolder.valor.setError("obligatorio");
            } else {
                formsViewHolder.valor.setError(null);
            }
            if (formsViewHolder.listaCerrada.getText().toString().equals("")) {
                formsViewHolder.listaCerrada.setError("obligatorio");
            } else {
                formsViewHolder.listaCerrada.setError(null);
            }
        }

        // Main save path for typed values: when the field loses focus, its text is written using
        // the same insert, delete or update rule as saveData, with the text read from the view
        // that lost focus.
        formsViewHolder.valor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "denadssad");
                // getAdapterPosition returns -1 when the holder is no longer bound to a row, and
                // the save is skipped in that case.
                if (!hasFocus & formsViewHolder.getAdapterPosition() >= 0) {
                    Formulario form = getlForm().get(formsViewHolder.getAdapterPosition());
                    EditText txtEdit = (EditText)view;
                    form.setCapturaId(capturaId);
                    form.setIdEncuesta(encuestaId);
                    form.setCantidad(txtEdit.getText().toString());
                    form.setSync(0);
                    String entered_mandatory_value = txtEdit.getText().toString();
                    if (form.getProducto().getMandatory() == 1 && entered_mandatory_value.equals("")) {
                        txtEdit.setError("Obligatorio");
                    } else {
                        txtEdit.setError(null);
                    }
                    FormHandler formh = new FormHandler(ctx);
                    //existForm funtion checks db for if this value already exists
                    if (!formh.existForm(form) && !entered_mandatory_value.isEmpty()) {
                        //form does not exists on db and a new value is entered, lets insert it
                        formh.addRow(form);
                    } else if (form.getCantidad().equals("")) {
                        //the user has emptied the value
                        //we must remove it from the database
                        formh.deleteRow(form);
                    } else {

                        formh.update(form);
                    }


                } else if (view.getId() == R.id.et_transparent) {
                    // Reached when the view gains focus or the position is invalid; a view with id
                    // et_transparent gives up its focus at once.
                    view.clearFocus();
                }
            }
        });

        // The row's details go to shared preferences before the host is called, so the photo flow
        // can tell which row and product the picture belongs to. picName is removed first, so no
        // name from an earlier photo remains.
        formsViewHolder.ibtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving focus to the camera button takes it from the EditText, whose focus
                // listener then saves the typed value before the photo flow starts.
                formsViewHolder.ibtnCamera.setFocusableInTouchMode(true);
                formsViewHolder.ibtnCamera.requestFocus();
                prefs.edit().remove("picName").apply();
                prefs.edit().putInt("positionInList", formsViewHolder.getAdapterPosition()).apply();
                prefs.edit().putInt("metricaId", metricaId).apply();
                prefs.edit().putString("marca", marca).apply();
                prefs.edit().putString("producto", productds).apply();
                prefs.edit().putInt("proyectoproducto", productId).apply();
                prefs.edit().putInt("datovalido", option).apply();
                // A MODO_BETA value of 1 sends the request to the beta photo handler; a missing
                // value or any other value uses the normal one.
                int beta = prefs .getInt("MODO_BETA", 0);
                if(beta == 1) {
                    productInterface.takePhotoProductBeta(formsViewHolder.getAdapterPosition());
                }else {
                    productInterface.takePhotoProduct(formsViewHolder.getAdapterPosition());
                }
            }
        });


        formsViewHolder.ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows with a non-empty image URL can be enlarged.
                if(!url.isEmpty()){
                    productInterface.expandImage(formsViewHolder.ivProduct,url);
                }
            }
        });

        formsViewHolder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text only; no database call is made here.
                formsViewHolder.valor.setText("");
            }
        });
        String photoPath = getlForm().get(position).getImagen();
        Log.d(TAG,"fotoname"+photoPath);
        // The camera icon has four states: photo taken or not, where any non-null imagen counts as
        // taken, combined with whether a photo is mandatory.
        if (photoPath != null) {
            if (mandatory_image == 1) {
                Drawable d = ContextCompat.getDrawable(ctx, R.drawable.ic_camera_photo_taken_mandatory);
                formsViewHolder.ibtnCamera.setImageDrawable(d);
            } else {
                Drawable d = ContextCompat.getDrawable(ctx, R.drawable.ic_camera_photo_taken);
                formsViewHolder.ibtnCamera.setImageDrawable(d);
            }

        } else {
            if (mandatory_image == 1) {
                Drawable d = ContextCompat.getDrawable(ctx, R.drawable.ic_camera_photo_mandatory);
                formsViewHolder.ibtnCamera.setImageDrawable(d);
            } else {
                Drawable d = ContextCompat.getDrawable(ctx, R.drawable.ic_camera_photo);
                formsViewHolder.ibtnCamera.setImageDrawable(d);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it is not tied to a particular Formulario.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only rebound to a row at the same
        // position. Listeners and filters added in onBindViewHolder therefore stay with the row
        // they were set up for.
        return position;
    }

    @Override
    public int getItemCount() {
        return getlForm().size();
    }

    public Metrica getMetrica() {
        return metrica;
    }

    public void setMetrica(Metrica metrica) {
        this.metrica = metrica;
    }

    public List<Formulario> getlForm() {
        return lForm;
    }

    public void setlForm(List<Formulario> form) {
        // Only replaces the list reference; no notify call is made here.
        this.lForm = form;
    }

    public void showDatePickerDialog(DatePickerListener listener) {
        // Shows a DatePickerFragment tagged "datePicker" on the adapter's FragmentManager; the
        // listener receives the picked date as a string.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(listener);
        newFragment.show(fragmentManager, "datePicker");
    }

    /**
     * Holds the views of one rv_row_metrics2 row, each looked up once by id when the holder is
     * created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item, badge_notification_1;
        EditText valor;
        Button listaCerrada;
        private ImageButton ibtnCamera;
        private ImageView ivProduct;
        private ImageButton ibDelete;
        public ViewHolder(View itemView) {
            super(itemView);
            item = (TextView) itemView.findViewById(R.id.item);
            valor = (EditText) itemView.findViewById(R.id.valor);
            ibtnCamera = (ImageButton) itemView.findViewById(R.id.cambutton);
            listaCerrada = (Button) itemView.findViewById(R.id.listaCerrada);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            ibDelete=(ImageButton)itemView.findViewById(R.id.ibDelete);
            badge_notification_1=(TextView) itemView.findViewById(R.id.badge_notification_1);

        }

    }
    /**
     * Implemented by the screen that owns the list: it gets the row position for a normal or beta
     * photo request, and the image view plus URL for enlarging a product image.
     */
    public interface ProductInterface {
        //interface for handle picture parent work
        void takePhotoProduct(int position);
        void takePhotoProductBeta(int position);
        void expandImage(ImageView imageView, String url);
    }

}
