/*
 * Builds its layout once in the constructor and keeps the four views it changes later in final
 * fields. The setters change a text or a visibility and return the same dialog, so calls can be
 * chained before show(). Both buttons report to this dialog's one onClick, which picks the
 * listener to call by comparing the clicked view with the confirm button.
 */
package quaronia.cowmilkgame.sweetDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import quaronia.cowmilkgame.R;

/**
 * Alert dialog with a type mark, a title, a content text, a confirm button and a cancel button
 * that shows only after showCancelButton(true). Each button calls its own listener.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Only this value shows the success mark; the constructor hides it for any other type.
     */
    public static final int SUCCESS_TYPE = 2;

    private final TextView titleText;
    private final TextView contentText;
    private final Button confirmButton;
    private final Button cancelButton;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Must come before setContentView, since Android refuses a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        // Type 2 shows the mark; any other type sets it GONE, so it takes no room in the layout.
        findViewById(R.id.success_mark).setVisibility(alertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
        titleText = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        // Both buttons share this one listener, and onClick tells them apart.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden cancel button leaves no gap beside the confirm
     * button.
     */
    public SweetAlertDialog showCancelButton(boolean isShow) {
        cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view that is not the confirm button counts as cancel.
        OnSweetClickListener listener = v == confirmButton ? confirmClickListener : cancelClickListener;
        // With no listener set, a click does nothing; the dialog is never dismissed here.
        if (listener != null) {
            listener.onClick(this);
        }
    }
}
