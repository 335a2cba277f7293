/*
 * Small working replacement of the colour picker dialog library, which no registry here serves.
 * It holds only the members that this app calls: a dialog of colour swatches in rows of
 * setColumns(n); a tap on a swatch picks it, and each button calls its listener with the picked
 * position and colour (-1 and white while none is picked).
 */
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker {

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    public interface OnButtonListener {
        void onClick(View v, int position, int color);
    }

    private static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFF9800, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000};

    private final Activity activity;
    private final List<String> buttonTexts = new ArrayList<>();
    private final List<OnButtonListener> buttonListeners = new ArrayList<>();
    private OnChooseColorListener chooseColorListener;
    private boolean defaultButtonsDisabled;
    private int columns = 5;
    private int position = -1;
    private int color = Color.WHITE;
    private Dialog dialog;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        chooseColorListener = listener;
        return this;
    }

    public ColorPicker addListenerButton(String text, OnButtonListener listener) {
        buttonTexts.add(text);
        buttonListeners.add(listener);
        return this;
    }

    public ColorPicker disableDefaultButtons(boolean disable) {
        defaultButtonsDisabled = disable;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public void show() {
        dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);

        final GridLayout swatches = new GridLayout(activity);
        swatches.setColumnCount(columns);
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            final int swatchPosition = i;
            View swatch = new View(activity);
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setLayoutParams(new GridLayout.LayoutParams(
                    new ViewGroup.LayoutParams(size, size)));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0) {
                        swatches.getChildAt(position).setAlpha(1f);
                    }
                    position = swatchPosition;
                    color = COLORS[swatchPosition];
                    v.setAlpha(0.5f);
                }
            });
            swatches.addView(swatch);
        }
        content.addView(swatches);

        LinearLayout buttons = new LinearLayout(activity);
        for (int i = 0; i < buttonTexts.size(); i++) {
            final OnButtonListener listener = buttonListeners.get(i);
            addButton(buttons, buttonTexts.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, position, color);
                }
            });
        }
        if (!defaultButtonsDisabled) {
            addButton(buttons, "Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseColorListener.onCancel();
                }
            });
            addButton(buttons, "Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseColorListener.onChooseColor(position, color);
                }
            });
        }
        content.addView(buttons);

        dialog.setContentView(content);
        dialog.show();
    }

    private void addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
