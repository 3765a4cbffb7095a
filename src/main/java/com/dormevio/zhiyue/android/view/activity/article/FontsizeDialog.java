/*
 * Builds a dialog with three font size buttons pinned near the top of the screen. The Builder
 * collects listeners, a top offset and a starting selection. create then inflates the layout,
 * sizes the window, finds the buttons and wires each listener that is present. A click calls the
 * listener, moves the highlight and dismisses the dialog. The static helpers translate between a
 * font size array and the 0 to 2 index the highlight uses.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;

/**
 * A top-anchored dialog for choosing among three font sizes. The button fields are this dialog's
 * own views.
 */
public class FontsizeDialog extends Dialog {
    private Button fontsizeSmallBtn;
    private Button fontsizeNormalBtn;
    private Button fontsizeLargeBtn;

    /**
     * The theme constructor is the one create uses, with the fontsize_dialog style.
     */
    public FontsizeDialog(Context context, int theme) {
        super(context, theme);
    }

    public FontsizeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Highlights one of small (0), normal (1) or large (2). Other values, including the builder
     * default -1, change nothing.
     */
    private void setSelectedBtn(int selectedBtnIndex) {
        switch (selectedBtnIndex) {
            case 0:
                fontsizeSmallBtn.setBackgroundResource(R.drawable.shape_style0_pressed);
                fontsizeNormalBtn.setBackgroundResource(R.drawable.btn_style0);
                fontsizeLargeBtn.setBackgroundResource(R.drawable.btn_style0);
                break;
            case 1:
                fontsizeSmallBtn.setBackgroundResource(R.drawable.btn_style0);
                fontsizeNormalBtn.setBackgroundResource(R.drawable.shape_style0_pressed);
                fontsizeLargeBtn.setBackgroundResource(R.drawable.btn_style0);
                break;
            case 2:
                fontsizeSmallBtn.setBackgroundResource(R.drawable.btn_style0);
                fontsizeNormalBtn.setBackgroundResource(R.drawable.btn_style0);
                fontsizeLargeBtn.setBackgroundResource(R.drawable.shape_style0_pressed);
                break;
        }
    }

    /**
     * Returns the entry at index i when the array exists and is longer than i, otherwise the
     * default. For example, a two-entry array with i set to 2 gives the default.
     */
    public static String getFontSize(String[] fontSizeArray, int i, String defaultFontSize) {
        return fontSizeArray != null && fontSizeArray.length > i ? fontSizeArray[i] : defaultFontSize;
    }

    /**
     * Checks the first three entries in order and returns the first match, so a value repeated in
     * the array maps to its lowest index. No match gives -1, which the Builder passes on as no
     * highlight. The array needs at least three entries, and the value must not be null.
     */
    public static int matchIndex(String[] fontSizeArray, String defaultFontSize) {
        return
                defaultFontSize.equals(fontSizeArray[0]) ? 0 :
                        defaultFontSize.equals(fontSizeArray[1]) ? 1 :
                                defaultFontSize.equals(fontSizeArray[2]) ? 2 :
                                        -1;
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener neutralButtonClickListener;
        private View contentView;
        /**
         * Fixed at top and horizontally centered, which makes marginTop an offset down from the
         * top edge.
         */
        private final int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        /**
         * Written to the window's y coordinate in create; defaults to 40.
         */
        private int marginTop = 40;
        /**
         * Passed to the dialog's setSelectedBtn at the end of create.
         */
        private int selectedBtnIndex = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(
                DialogInterface.OnClickListener listener) {
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        /**
         * Only records the index; highlighting happens in create, after the buttons exist.
         */
        public Builder setSelectedBtn(int selectedBtnIndex) {
            this.selectedBtnIndex = selectedBtnIndex;
            return this;
        }

        /**
         * The click handlers read this Builder's listener fields at click time, so a listener
         * replaced after create is the one that runs. A listener that was null during create
         * leaves its button unwired.
         */
        public FontsizeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FontsizeDialog dialog = new FontsizeDialog(context, R.style.fontsize_dialog);
            View layout = inflater.inflate(R.layout.dialog_fontsize, null);

            // The window attributes are set before content is added: full width, height fitting
            // the content, top-centered gravity and marginTop as the y offset.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = gravity;
            layoutParams.y = marginTop;
            dialog.addContentView(
                    layout,
                    new ViewGroup.LayoutParams(layoutParams));

            // Each button is wired only when its listener exists: negative is small, neutral is
            // normal and positive is large. All three are looked up, as the highlight sets each.
            dialog.fontsizeSmallBtn = (Button) layout.findViewById(R.id.btn_fontsize_small);
            dialog.fontsizeLargeBtn = (Button) layout.findViewById(R.id.btn_fontsize_large);
            dialog.fontsizeNormalBtn = (Button) layout.findViewById(R.id.btn_fontsize_normal);
            if (negativeButtonClickListener != null) {
                dialog.fontsizeSmallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                        // The highlight moves before dismissing, so showing this same dialog again
                        // displays the last choice.
                        dialog.setSelectedBtn(0);
                        dialog.dismiss();
                    }
                });
            }

            if (positiveButtonClickListener != null) {
                dialog.fontsizeLargeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                        dialog.setSelectedBtn(2);
                        dialog.dismiss();
                    }
                });
            }

            if (neutralButtonClickListener != null) {
                dialog.fontsizeNormalBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        neutralButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEUTRAL);
                        dialog.setSelectedBtn(1);
                        dialog.dismiss();
                    }
                });
            }

            dialog.setContentView(layout);
            // Touching outside the window cancels the dialog without calling any button listener.
            dialog.setCanceledOnTouchOutside(true);
            // Runs after the buttons are found.
            dialog.setSelectedBtn(selectedBtnIndex);
            return dialog;
        }
    }
}
